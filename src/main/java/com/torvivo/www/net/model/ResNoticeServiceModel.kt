/*
 * Maps a grouped JSON response into nested types: each RetData entry pairs a GroupKey with a list
 * of Notice entries and a list of NoticeDetail records. GroupKey holds a time, an order area, a
 * room code and a list of consume ids. Notice holds only a count plus item and order-area fields,
 * all keys that NoticeDetail also carries. Every property is public, nullable and null by default,
 * so keys missing from the JSON stay null and callers may change values after parsing.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResNoticeServiceModel : ResBaseModel() {

	@SerializedName("RetData")
	var retData: List<RetData>? = null

	class GroupKey {
		@SerializedName("CTime")
		var cTime: String? = null
		/**
		 * A missing "ConsumeIdList" leaves this null rather than empty, so check for null before
		 * iterating.
		 */
		@SerializedName("ConsumeIdList")
		var consumeIdList: List<String>? = null
		@SerializedName("OrderAreaId")
		var orderAreaId: String? = null
		@SerializedName("OrderAreaName")
		var orderAreaName: String? = null
		@SerializedName("RoomCode")
		var roomCode: String? = null
	}

	class Notice {
		@SerializedName("Count")
		var count: Double? = null
		@SerializedName("ItemCode")
		var itemCode: String? = null
		@SerializedName("ItemId")
		var itemId: String? = null
		@SerializedName("ItemName")
		var itemName: String? = null
		@SerializedName("OrderAreaId")
		var orderAreaId: String? = null
		@SerializedName("OrderAreaName")
		var orderAreaName: String? = null
	}

	/**
	 * Shares most keys with ResNoticeExtModel.RetData, but adds CName, SalesId and SalesName and
	 * lacks PersonCode, PersonId, PersonName and WaitTime.
	 */
	class NoticeDetail {
		@SerializedName("CId")
		var cId: String? = null
		@SerializedName("CName")
		var cName: String? = null
		@SerializedName("CState")
		var cState: Int? = null
		@SerializedName("CTime")
		var cTime: String? = null
		@SerializedName("ClockType")
		var clockType: Int? = null
		@SerializedName("ConsumeId")
		var consumeId: String? = null
		@SerializedName("ConsumeState")
		var consumeState: Int? = null
		@SerializedName("Count")
		var count: Double? = null
		@SerializedName("Duration")
		var duration: Int? = null
		@SerializedName("Id")
		var id: String? = null
		@SerializedName("IsCancel")
		var isCancel: Boolean? = null
		@SerializedName("IsPrint")
		var isPrint: Boolean? = null
		@SerializedName("IsPrintFinished")
		var isPrintFinished: Int? = null
		@SerializedName("ItemCategory")
		var itemCategory: Int? = null
		@SerializedName("ItemCode")
		var itemCode: String? = null
		@SerializedName("ItemId")
		var itemId: String? = null
		@SerializedName("ItemName")
		var itemName: String? = null
		@SerializedName("NoticeState")
		var noticeState: Int? = null
		@SerializedName("OrderAreaId")
		var orderAreaId: String? = null
		@SerializedName("OrderAreaName")
		var orderAreaName: String? = null
		@SerializedName("OrgId")
		var orgId: String? = null
		@SerializedName("Price")
		var price: Double? = null
		@SerializedName("RoomCode")
		var roomCode: String? = null
		@SerializedName("RoomId")
		var roomId: String? = null
		@SerializedName("SalesId")
		var salesId: String? = null
		@SerializedName("SalesName")
		var salesName: String? = null
		@SerializedName("Sex")
		var sex: Int? = null
		@SerializedName("WaitDuration")
		var waitDuration: Int? = null
	}

	/**
	 * The two lists are parsed independently; nothing here links a Notice to NoticeDetail entries
	 * or checks that they match.
	 */
	class RetData {
		@SerializedName("GroupKey")
		var groupKey: GroupKey? = null
		@SerializedName("NoticeDetailList")
		var noticeDetailList: List<NoticeDetail>? = null
		@SerializedName("NoticeList")
		var noticeList: List<Notice>? = null
	}



}
