/*
 * Holds a Gson-parsed response wrapping a code, a status string and a GeneraQRCodeURIModel
 * payload.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class ResGeneraQRCodeURIModel(
	@SerializedName("code")
	var code: Int? = null,
	@SerializedName("data")
	var data: GeneraQRCodeURIModel? = null,
	@SerializedName("status")
	var status: String? = null
)
