/*
 * Maps a JSON response whose "RetData" array holds flat records into RetData objects, using Gson's
 * SerializedName keys. Every field defaults to null, so any key missing from the JSON stays null
 * and callers must null-check before use. Most properties have private setters, so outside code
 * can only read them, while Gson still writes the backing fields by reflection.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResNoticeExtModel: ResBaseModel() {

	/**
	 * Null when the response has no "RetData" key or it is JSON null; an empty array yields an
	 * empty list.
	 */
	@SerializedName("RetData")
	var retData: List<RetData>? = null
		private set

	class RetData {
		@SerializedName("CId")
		var cId: String? = null
			private set
		@SerializedName("CState")
		var cState: Int? = null
			private set
		@SerializedName("CTime")
		var cTime: String? = null
			private set
		@SerializedName("ClockType")
		var clockType: Int? = null
			private set
		@SerializedName("ConsumeId")
		var consumeId: String? = null
			private set
		@SerializedName("ConsumeState")
		var consumeState: Int? = null
			private set
		/**
		 * Count and Price are Double, so fractional values from the JSON are kept.
		 */
		@SerializedName("Count")
		var count: Double? = null
			private set
		@SerializedName("Duration")
		var duration: Int? = null
			private set
		@SerializedName("Id")
		var id: String? = null
			private set
		@SerializedName("IsCancel")
		var isCancel: Boolean? = null
			private set
		@SerializedName("IsPrint")
		var isPrint: Boolean? = null
			private set
		@SerializedName("IsPrintFinished")
		var isPrintFinished: Int? = null
			private set
		@SerializedName("ItemCategory")
		var itemCategory: Int? = null
			private set
		@SerializedName("ItemCode")
		var itemCode: String? = null
			private set
		@SerializedName("ItemId")
		var itemId: String? = null
			private set
		@SerializedName("ItemName")
		var itemName: String? = null
			private set
		@SerializedName("NoticeState")
		var noticeState: Int? = null
			private set
		/**
		 * Unlike the surrounding fields, OrderAreaId and the OrderAreaName below have public
		 * setters, so callers can overwrite them after parsing.
		 */
		@SerializedName("OrderAreaId")
		var orderAreaId: String? = null
		@SerializedName("OrderAreaName")
		var orderAreaName: String? = null
		@SerializedName("OrgId")
		var orgId: String? = null
			private set
		@SerializedName("PersonCode")
		var personCode: String? = null
			private set
		@SerializedName("PersonId")
		var personId: String? = null
			private set
		@SerializedName("PersonName")
		var personName: String? = null
			private set
		@SerializedName("Price")
		var price: Double? = null
			private set
		@SerializedName("RoomCode")
		var roomCode: String? = null
			private set
		@SerializedName("RoomId")
		var roomId: String? = null
			private set
		@SerializedName("Sex")
		var sex: Int? = null
			private set
		@SerializedName("WaitDuration")
		var waitDuration: Int? = null
			private set
		@SerializedName("WaitTime")
		var waitTime: String? = null
			private set
	}

}
