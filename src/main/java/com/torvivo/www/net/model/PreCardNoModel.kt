/*
 * Card number record under the server's JSON names, with batch, rule, type, organisation and
 * status fields.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. As a data class,
 * its equality and copy cover all thirteen fields.
 */
data class PreCardNoModel(
	@SerializedName(value = "BatchName") var batchName: String? = null,
	@SerializedName(value = "BatchNo") var batchNo: String? = null,
	@SerializedName(value = "CardNo") var cardNo: String? = null,
	@SerializedName(value = "CardPing") var cardPing: String? = null,
	@SerializedName(value = "CardRuleId") var cardRuleId: String? = null,
	@SerializedName(value = "CardTypeId") var cardTypeId: String? = null,
	@SerializedName(value = "Id") var id: String? = null,
	@SerializedName(value = "IsPay") var isPay: Int? = null,
	@SerializedName(value = "IsReceive") var isReceive: Int? = null,
	@SerializedName(value = "Operator") var operator: String? = null,
	@SerializedName(value = "OptTime") var optTime: String? = null,
	@SerializedName(value = "OrgId") var orgId: String? = null,
	@SerializedName(value = "State") var state: Int? = null
)
