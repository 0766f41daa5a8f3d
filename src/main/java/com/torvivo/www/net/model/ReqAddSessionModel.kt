/*
 * Request body for adding a session, carrying booking, consumption, room, start and template
 * values under the server's JSON names.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * The Context goes straight to ReqBaseModel, and every field here stays null until the caller sets
 * it.
 */
class ReqAddSessionModel(ctx: Context) : ReqBaseModel(ctx) {

	@SerializedName(value = "BookingId") var bookingId: String? = null

	@SerializedName(value = "ConsumeId") var consumeId: String? = null

	@SerializedName(value = "IsOverCharging") var isOverCharging: Int? = null

	@SerializedName(value = "RoomCode") var roomCode: String? = null

	@SerializedName(value = "StartTime") var startTime: String? = null

	@SerializedName(value = "StartType") var startType: Int? = null

	@SerializedName(value = "TemplateId") var templateId: String? = null

}
