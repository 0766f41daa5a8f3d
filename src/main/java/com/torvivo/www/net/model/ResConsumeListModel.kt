/*
 * Models a consumption-list response that Gson fills from JSON. RetData carries room and hand-card
 * totals, the coupons and tickets that may be applied, hand-card deposits and the list of Consume
 * lines. Each Consume line computes its payable amount through realAmount and
 * getFavDeductionAmount, using its price, count and discount flags and the chosen sFav entry. Each
 * line also supplies labels, colours and an itemType for a sectioned list adapter. Lines can cross
 * a Parcel or be copied through a Gson round-trip. Extension properties at the end sum lists of
 * lines according to their ticket type.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.Ticket
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.add
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.subtract
import kotlin.math.min

/**
 * Response envelope whose payload sits under the RetData key; retData stays null when that key is
 * absent from the JSON.
 */
class ResConsumeListModel: ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    /**
     * Payload for one room or hand card. Every field is nullable and set only by Gson, so any key
     * missing from the response reaches callers as null.
     */
    class RetData {
        /**
         * Coupons and tickets arrive as two lists of the same ConsumeFavModel type; a Consume line
         * holds at most one chosen entry, in its sFav field.
         */
        @SerializedName("Coupons")
        var availableCoupons: List<ConsumeFavModel>? = null

        @SerializedName("Tickets")
        var availableTickets: List<ConsumeFavModel>? = null

        @SerializedName("CardConsumeRatio")
        var cardConsumeRatio: Double? = null

        @SerializedName("CardUseableMoney")
        var cardUseableMoney: Double? = null

        @SerializedName("DeductionAmount")
        var deductionAmount: Int? = null

        @SerializedName("EveryAmount")
        var everyAmount: Double? = null

        @SerializedName("EveryConsumeType")
        var everyConsumeType: Int? = null

        @SerializedName("HCOpenTime")
        var hCOpenTime: String? = null

        @SerializedName("HandCardAreaName")
        var handCardAreaName: String? = null

        @SerializedName("HandCardDuration")
        var handCardDuration: Int? = null

        @SerializedName("HandCardRemark")
        var handCardRemark: String? = null

        @SerializedName("HandCardState")
        var handCardState: Int? = null

        @SerializedName("HandCardTypeName")
        var handCardTypeName: String? = null

        /**
         * Summed by totalHandDeposit below.
         */
        @SerializedName("HandcardDepositList")
        var handDepositList: List<HandDepositModel>? = null

        @SerializedName("IsNight")
        var isNight: Boolean? = null

        @SerializedName("ItemList")
        var itemList: List<Item>? = null

        @SerializedName("RoomCardInfo")
        var roomCardInfo: String? = null

        @SerializedName("RoomRemark")
        var roomRemark: String? = null

        @SerializedName("RoomState")
        var roomState: Int? = null

        @SerializedName("TotalCash")
        var totalCash: Double? = null

        @SerializedName("TotalConsume")
        var totalConsume: Double? = null

        @SerializedName("TotalDiscount")
        var totalDiscount: Double? = null

        @SerializedName("TotalDonate")
        var totalDonate: Double? = null

        /** What the room's booking paid in advance. */
        @SerializedName("PrepayAmount")
        var prepayAmount: Double? = null

        /** The room's own amount, the full scale of the room screen's consumption bar. */
        @SerializedName("RoomAmount")
        var roomAmount: Double? = null

        /** Left to pay on site: total consumed less the prepayment (negative if that covers more). */
        fun getTotalAmount(): Double = totalConsume subtract prepayAmount

        /**
         * Folds each deposit's amount, passed through getOe, with the add helper, starting from
         * 0.0. An empty list folds to 0.0, while a null list makes the fold itself null before it
         * reaches getOe.
         */
        val totalHandDeposit get() = getOe(handDepositList?.fold(0.0) { acc, deposit -> acc add getOe(deposit.amount) })

        /**
         * Declared with out variance, so a list of any Consume subtype can be assigned here.
         */
        @SerializedName("ConsumeList")
        var consumeList: List<out Consume>? = null

        /**
         * One consumption line, or a section header when isHeader is set. It serves as an entry
         * for the library's sectioned adapter (isHeader, itemType), as a checkable row (checked)
         * and as a Parcelable. The amount methods read price, count, discount and the discount
         * flags in the fixed order of precedence set out in realAmount.
         */
        open class Consume: SectionEntity, ItemCheckable, Parcelable {

            /**
             * No-argument constructor; the parcel constructor calls it through this() before
             * reading any field.
             */
            constructor()

            /**
             * Deep copy made by a JSON round-trip through the shared GSON instance. The result is
             * always of class Consume, even when called on a subclass.
             */
            fun copy(): Consume {
                return GSON.fromJson(GSON.toJson(this), Consume::class.java)
            }

            @SerializedName("AllowDownClockTime")
            var allowDownClockTime: String? = null

            @SerializedName("CanFullcutCount")
            var canFullcutCount: Double? = null

            @SerializedName("CardIsAllowPay")
            var cardIsAllowPay: Boolean? = null

            @SerializedName("ClockType")
            var clockType: Int? = null

            /**
             * Codes 1 to 6 each get their own label; any other value, null included, falls back to
             * the label of code 1.
             */
            val clockName get() = when (clockType) {
                1 -> "轮钟"
                2 -> "点钟"
                3 -> "C钟"
                4 -> "加钟"
                5 -> "选钟"
                6 -> "买钟"
                else -> "轮钟"
            }

            /**
             * Sort rank from 1 to 6: code 1, every unlisted code and null rank first, followed by
             * 5, 2, 3, 6 and 4. For example, sorting by this key puts a type-4 line after a type-6
             * line.
             */
            val clockTypeSort get() = when (clockType) {
                5 -> 2 // 选钟
                2 -> 3 // 点钟
                3 -> 4 // c钟
                6 -> 5 // m钟
                4 -> 6 // 加钟
                else -> 1 // 轮钟
            }

            @SerializedName("ConsumeId")
            var consumeId: String? = null

            /**
             * Non-null with a default of 0.0, so price multiply count never sees a null; price,
             * discMoney, discount and fullcutMoney follow the same pattern.
             */
            @SerializedName("Count")
            var count: Double = 0.0

            @SerializedName("CouponGroupId")
            var couponGroupId: String? = null

            /**
             * Used by realAmount, ahead of every other rule, whenever couponGroupId is non-empty.
             */
            @SerializedName("CouponGroupDeductionAmount")
            var couponGroupDeductionAmount: Double? = null

            @SerializedName("CouponGroupPrice")
            var couponGroupPrice: Double? = null

            @SerializedName("CTime")
            var cTime: String? = null

            /**
             * Read by the list extension total for lines that carry no ticket.
             */
            @SerializedName("DiscMoney")
            var discMoney: Double = 0.0

            /**
             * Taken off price × count in realAmount when isDisc holds, and also when a chosen
             * coupon has isShare set. A positive value turns the amount red in getAmountColor.
             */
            @SerializedName("Discount")
            var discount: Double = 0.0

            @SerializedName("DispatchSex")
            var dispatchSex: Int? = null

            @SerializedName("Duration")
            var duration: Int? = null

            @SerializedName("ETime")
            var eTime: String? = null

            /**
             * Subtracted from price × count in realAmount when isFullcut holds.
             */
            @SerializedName("FullcutMoney")
            var fullcutMoney: Double = 0.0

            @SerializedName("FullcutId")
            var fullcutId: String? = null

            @SerializedName("HandCardCode")
            var handCardCode: String? = null

            @SerializedName("HandCardOpenTime")
            var handCardOpenTime: String? = null

            /**
             * isCancel, isSettle and isDonate are non-null and travel through the parcel as single
             * bytes. Together they decide isChoosable and the flag icon, text and colours.
             */
            @SerializedName("IsCancel")
            var isCancel: Boolean = false

            @SerializedName("IsDelay")
            var isDelay: Boolean? = null

            @SerializedName("IsDisc")
            var isDisc: Boolean? = null

            @SerializedName("IsDonate")
            var isDonate: Boolean = false

            @SerializedName("IsForceDown")
            var isForceDown: Boolean? = null

            @SerializedName("IsFullcut")
            var isFullcut: Boolean? = null

            @SerializedName("IsFullcutTearOpen")
            var isFullcutTearOpen: Boolean? = null

            /**
             * Defaults to false rather than null, unlike the other nullable flags.
             */
            @SerializedName("IsNotice")
            var isNotice: Boolean? = false

            @SerializedName("IsOnlyCash")
            var isOnlyCash: Boolean? = null

            @SerializedName("IsOut")
            var isOut: Boolean? = null

            @SerializedName("IsSettle")
            var isSettle: Boolean = false

            /**
             * Category code shown by typeText and used by itemType: 3 gives view type 2, and 4
             * together with a mealGroupId gives view type 1.
             */
            @SerializedName("ItemCategory")
            var itemCategory: Int? = null

            /**
             * Codes 1 to 4 map to fixed labels; any other value, null included, gets the fallback
             * label.
             */
            val typeText get() = when (itemCategory) {
                1 -> "主项"
                2 -> "附项"
                3 -> "商品"
                4 -> "套餐"
                else -> "未知"
            }

            @SerializedName("ItemCode")
            var itemCode: String? = null

            @SerializedName("ItemId")
            var itemId: String? = null

            @SerializedName("ItemName")
            var itemName: String? = null

            @SerializedName("LinkHandCardCode")
            var linkHandCardCode: String? = null

            @SerializedName("NoticeId")
            var noticeId: String? = null

            @SerializedName("OpenId")
            var openId: String? = null

            @SerializedName("OpenName")
            var openName: String? = null

            @SerializedName("Price")
            var price: Double = 0.0

            @SerializedName("Priority")
            var priority: String? = null

            @SerializedName("RemainTime")
            var remainTime: Int? = null

            @SerializedName("RoomCode")
            var roomCode: String? = null

            @SerializedName("RoomId")
            var roomId: String? = null

            @SerializedName("RoomName")
            var roomName: String? = null

            @SerializedName("SalesCode")
            var salesCode: String? = null

            @SerializedName("SalesName")
            var salesName: String? = null

            @SerializedName("SettleId")
            var settleId: String? = null

            @SerializedName("State")
            var state: Int? = null

            @SerializedName("STime")
            var sTime: String? = null

            @SerializedName("TechSex")
            var techSex: Int? = null

            /**
             * Code 0 picks the female icon and 3 the child icon; every other value, including 1
             * and null, picks the male icon.
             */
            val techSexImgWhite get() = when (techSex) {
                0 -> R.mipmap.icon_sex_female
                3 -> R.mipmap.icon_sex_child_1
                else -> R.mipmap.icon_sex_male
            }

            /**
             * Codes 1 and 3 have their own labels; every other value, including 0 and null, falls
             * to the last branch.
             */
            val techSexStrWhite get() = when (techSex) {
                1 -> "男"
                3 -> "儿童"
                else -> "女"
            }

            /**
             * Codes -1 to 3 are mapped one by one; any other value, null included, gets the same
             * label as code 0.
             */
            val dispatchSexStr get() = when (dispatchSex) {
                -1 -> "未知"
                0 -> "女"
                1 -> "男"
                3 -> "儿童"
                2 -> "不限"
                else -> "女"
            }

            @SerializedName("TechId")
            var techId: String? = null

            @SerializedName("TechName")
            var techName: String? = null

            @SerializedName("TechCode")
            var techCode: String? = null

            @SerializedName("WaitTime")
            var waitTime: String? = null

            /**
             * Read by the list extensions total, totalQuan and totalKa, which branch on its
             * ticketType.
             */
            @SerializedName("Ticket")
            var ticket: Ticket? = null        // 扫码优惠券

            @SerializedName("TicketList")
            var ticketList: List<Ticket>? = null        // 扫码优惠券

            /**
             * Overrides the sectioned-entity flag. A header row gets itemType -1 and is never
             * counted by getHasChoosed.
             */
            override var isHeader: Boolean = false
            var total = 0.0     // 汇总 总项目金额
            var paied = 0.0     // 汇总 已支付项目金额
            var unpay = 0.0     // 汇总 未支付项目金额
            var status = 0      // 汇总 金额状态
            @SerializedName("MealGroupId")
            var mealGroupId: String? = null
            /**
             * Not written to the parcel, so a line rebuilt from a Parcel has it null. isExpand,
             * isExpandMenu and childSize are not written either and come back at their defaults.
             */
            var handCardCodes: Set<String>? = null
            var isManualDisc = false                // 手动输金额是否折扣
            var manualDiscRate: Double? = null      // 手动输金额折扣率
            /**
             * Child lines of a package. They are parceled with this class's own CREATOR, so nested
             * packages round-trip recursively.
             */
            var packageItems: List<ResConsumeListModel.RetData.Consume>? = null
            var packageLastIndex = false
            /**
             * The coupon or ticket chosen for this line. It is read by getFavDeductionAmount, and
             * it decides realAmount whenever no earlier rule there applies.
             */
            var sFav: ConsumeFavModel? = null
            @SerializedName("SkuId")
            var skuId: String? = null
            @SerializedName("SkuName")
            var skuName: String? = null

            @SerializedName("IsEnd")
            var isEnd: Int? = null

            /**
             * Selection state from ItemCheckable; getHasChoosed counts it only for rows that are
             * not headers and are still choosable.
             */
            override var checked: Boolean = false

            var isExpand = true

            var isExpandMenu = false

            var childSize = 0

            @SerializedName("ChargingRule")
            var chargingRule: ConsumeChargingRuleModel? = null
            @SerializedName("OrderAreaName")
            var orderAreaName:String?=null

            /**
             * True only when the row is checked, is not a header, and is neither cancelled,
             * settled nor donated. A checked row that becomes settled stops counting even though
             * checked stays true.
             */
            fun getHasChoosed() = checked && !isHeader && isChoosable

            val isChoosable get() = !isCancel && !isSettle && !isDonate

            /**
             * Gross amount before any discount; realAmount starts from the same price multiply
             * count product.
             */
            fun getTotalAmount(): Double {
                return price multiply count
            }

            /**
             * Amount removed by a manual discount rate: price × count × (1 − rate), passed through
             * DiscType.twoPoint.handleAmountPoint. For price 50, count 2 and rate 0.8 this is 100
             * × 0.2 = 20. The result is 0.0 unless isManualDisc is set and manualDiscRate is
             * non-null.
             */
            fun getManualDiscAmount(): Double {
                return if (isManualDisc && manualDiscRate != null) {
                    DiscType.twoPoint.handleAmountPoint((price multiply count) multiply (1.0 subtract getOe(manualDiscRate)))
                } else 0.0
            }

            /**
             * Settled wins over cancelled, and cancelled wins over donated, so a line with several
             * flags shows only the first; a line with none returns null.
             */
            fun getFlagRes() = when {
                isSettle ->  R.mipmap.flag_paied
                isCancel -> R.mipmap.flag_refund
                isDonate -> R.mipmap.flag_given
                else -> null
            }

            /**
             * Same precedence as getFlagRes; an unflagged line gets an empty string.
             */
            fun getFlagStr() = when {
                isSettle ->  "已结账"
                isCancel -> "退单"
                isDonate -> "赠单"
                else -> ""
            }

            /**
             * Same precedence as getFlagRes; an unflagged line gets white.
             */
            fun getFlagColor() = when {
                isSettle ->  R.color.color_ccc
                isCancel -> R.color.c_g_1
                isDonate -> R.color.c_b_1
                else -> R.color.white
            }

            /**
             * Settled and cancelled lines are greyed here. Donated lines keep their normal name
             * and hand-card colours, and only getInfoColor greys them.
             */
            fun getNameColor() = if (isSettle || isCancel) R.color.color_ccc else R.color.color_title

            fun getHandCardColor() = if (isSettle || isCancel) R.color.color_ccc else R.color.color_666

            fun getInfoColor() = if (isSettle || isCancel || isDonate) R.color.color_ccc else R.color.color_999

            /**
             * Cancellation is tested before the discount, so a cancelled line with a discount is
             * grey rather than red.
             */
            fun getAmountColor() = when {
                isCancel -> R.color.color_ccc
                discount > 0.0 -> R.color.red
                else -> R.color.color_title
            }

            /**
             * Payable amount, taken from the first rule that applies: coupon-group deduction,
             * donation (0.0), full-cut money, manual discount, the chosen sFav, and finally the
             * line's own discount. Because the coupon group comes first, a donated line in a
             * coupon group still returns price × count less couponGroupDeductionAmount. isCard
             * matters only in the sFav branch.
             */
            fun realAmount(isCard: Boolean = false): Double {
                // 优惠券组
                if (couponGroupId.isNotEmpty()) {
                    return (price multiply count) subtract getOe(couponGroupDeductionAmount)
                }
                if (isDonate) return 0.0
                if (isFullcut.oe) {
                    return (price multiply count) subtract fullcutMoney
                }
                if (isManualDisc) {
                    return (price multiply count) subtract getManualDiscAmount()
                }
                // Example, ignoring rounding: price 100, count 1, discount 10, and a discount
                // coupon with deductionAmount 8 and isShare set. The base is 90,
                // getFavDeductionAmount keeps 72 and deducts 18, so money is 90 − 18 = 72.
                if (sFav != null) {
                    var money = 0.0
                    sFav?.let { sFav ->
                        if (sFav.isCoupon) {
                            when (TicketType.fromInt(sFav.couponType)) {
                                TicketType.discount -> {
                                    // When the coupon's deductionAmount is exactly 0.0, the line
                                    // keeps its full price × count.
                                    if (sFav.deductionAmount != 0.0) {
                                        money = sFav.isShare.oe.let {
                                            val base = (if (it) (price multiply count) subtract discount else (price multiply count))
                                            base subtract getFavDeductionAmount()
                                        }
                                    } else {
                                        money = (price multiply count)
                                    }
                                }
                                // For cash and coupon types, the base loses the per-line deduction
                                // and is then clamped at 0.0. A 50 deduction on a 30 line
                                // therefore pays 0.0, not −20.
                                TicketType.cash, TicketType.coupon -> {
                                    // 当前项目满减后金额
                                    money = sFav.isShare.oe.let {
                                        val base = (if (it) (price multiply count) subtract discount else (price multiply count))
                                        base subtract getFavDeductionAmount()
                                    }
                                    if (money < 0) money = 0.0
                                }
                                // A free ticket leaves nothing to pay on this line.
                                TicketType.free -> {
                                    money = 0.0
                                }
                                else -> {
                                    money = (price multiply count)
                                }
                            }
                        } else {
                            // A chosen entry that is not a coupon clears the whole line;
                            // getFavDeductionAmount reports the full price × count as its
                            // deduction in this case.
                            money = 0.0
                        }
                        // When paying by card, a chosen entry whose isCard flag does not hold
                        // (checked through oe) zeroes the amount, whatever its coupon type
                        // produced.
                        if (isCard) {
                            if (!sFav.isCard.oe) {
                                money = 0.0
                            }
                        }
                    }
                    return money
                }
                // Last rule: the line's own discount counts only when isDisc holds (checked
                // through oe); otherwise the gross price × count is returned.
                return if (isDisc.oe) {
                    (price multiply count) subtract discount
                } else {
                    (price multiply count)
                }
            }

            /**
             * 优惠多少钱
             */
            fun getFavDeductionAmount(): Double {
                // Stays 0.0 when sFav is null, or when sFav is a coupon whose type matches none of
                // the handled branches. With isShare set, the base is price × count less discount,
                // so the coupon stacks on top of the line's own discount.
                var favDeduction = 0.0
                if (sFav != null) {
                    sFav?.let {
                        if (it.isCoupon) {
                            when (TicketType.fromInt(it.couponType)) {
                                TicketType.discount -> {
                                    favDeduction = if (getOe(it.deductionAmount) != 0.0) {
                                        // deductionAmount is read on a scale of ten: 8 gives a
                                        // kept rate of 0.8. On a base of 90 the kept part is then
                                        // 72 (before handleAmountPoint), and the deduction is 18.
                                        val keptRate = getOe(it.deductionAmount) divide 10.0
                                        val base = if (it.isShare.oe) (price multiply this.count) subtract discount else (price multiply this.count)
                                        base subtract DiscType.twoPoint.handleAmountPoint(base multiply keptRate)
                                    } else {
                                        (price multiply this.count)
                                    }
                                }
                                TicketType.cash, TicketType.coupon -> {
                                    // Looks in sFav.items for an entry whose id equals this line's
                                    // itemId. With no match, or a match whose amount is null, the
                                    // coupon-wide deductionAmount is used instead.
                                    var deduction = it.items?.find { fav ->
                                        fav.id == itemId
                                    }?.deductionAmount ?: it.deductionAmount ?: 0.0
                                    // A per-item amount of exactly 0.0 also falls back to the
                                    // coupon-wide amount.
                                    if (deduction == 0.0) deduction = it.deductionAmount ?: 0.0

                                    favDeduction = getOe(deduction)
                                    // 当前项目折后真实金额
                                    if (it.isShare.oe) {
                                        val cash = (price multiply this.count) subtract discount
                                        if (cash < favDeduction) {
                                            favDeduction = (price multiply this.count) subtract discount
                                        }
                                    } else {
                                        val cash = (price multiply this.count)
                                        if (cash < favDeduction) {
                                            favDeduction = (price multiply this.count)
                                        }
                                    }
                                }
                                // A free ticket deducts the whole base, matching realAmount's 0.0.
                                TicketType.free -> {
                                    favDeduction = if (it.isShare.oe) {
                                        (price multiply this.count) subtract discount
                                    } else {
                                        (price multiply this.count)
                                    }
                                }
                                else -> {}
                            }
                        } else {
                            // A non-coupon entry deducts the full price × count, consistent with
                            // realAmount returning 0.0 for it.
                            favDeduction = (price multiply this.count)
                        }
                    }
                }
                return favDeduction
            }

            /**
             * Short label for each clock type; unlike clockName, an unknown code gives an empty
             * string.
             */
            fun getClockStrSort() = when (clockType) {
                1 -> "轮"
                5 -> "选"
                2 -> "点"
                3 -> "Call"
                6 -> "M"
                4 -> "加"
                else -> ""
            }


            /**
             * Reads the fields in exactly the order writeToParcel writes them; changing one side
             * without the other misaligns every later field. Nullable numbers and booleans go
             * through readValue and writeValue, which keep null, while non-null booleans travel as
             * a single byte.
             */
            constructor(parcel: Parcel) : this() {
                ticketList = parcel.createTypedArrayList(Ticket)
                allowDownClockTime = parcel.readString()
                canFullcutCount = parcel.readValue(Double::class.java.classLoader) as? Double
                cardIsAllowPay = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                clockType = parcel.readValue(Int::class.java.classLoader) as? Int
                consumeId = parcel.readString()
                count = parcel.readDouble()
                couponGroupId = parcel.readString()
                couponGroupDeductionAmount = parcel.readValue(Int::class.java.classLoader) as? Double
                couponGroupPrice = parcel.readValue(Int::class.java.classLoader) as? Double
                cTime = parcel.readString()
                discMoney = parcel.readDouble()
                discount = parcel.readDouble()
                dispatchSex = parcel.readValue(Int::class.java.classLoader) as? Int
                duration = parcel.readValue(Int::class.java.classLoader) as? Int
                eTime = parcel.readString()
                fullcutMoney = parcel.readDouble()
                fullcutId = parcel.readString()
                handCardCode = parcel.readString()
                handCardOpenTime = parcel.readString()
                isCancel = parcel.readByte() != 0.toByte()
                isDelay = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isDisc = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isDonate = parcel.readByte() != 0.toByte()
                isForceDown = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isFullcut = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isFullcutTearOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isNotice = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isOnlyCash = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isOut = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                isSettle = parcel.readByte() != 0.toByte()
                itemCategory = parcel.readValue(Int::class.java.classLoader) as? Int
                itemCode = parcel.readString()
                itemId = parcel.readString()
                itemName = parcel.readString()
                linkHandCardCode = parcel.readString()
                noticeId = parcel.readString()
                openId = parcel.readString()
                openName = parcel.readString()
                price = parcel.readDouble()
                priority = parcel.readString()
                remainTime = parcel.readValue(Int::class.java.classLoader) as? Int
                roomCode = parcel.readString()
                roomId = parcel.readString()
                roomName = parcel.readString()
                salesCode = parcel.readString()
                salesName = parcel.readString()
                settleId = parcel.readString()
                state = parcel.readValue(Int::class.java.classLoader) as? Int
                sTime = parcel.readString()
                techSex = parcel.readValue(Int::class.java.classLoader) as? Int
                techId = parcel.readString()
                techCode = parcel.readString()
                techName = parcel.readString()
                waitTime = parcel.readString()
                ticket = parcel.readParcelable(Ticket::class.java.classLoader)
                isHeader = parcel.readByte() != 0.toByte()
                total = parcel.readDouble()
                paied = parcel.readDouble()
                unpay = parcel.readDouble()
                status = parcel.readInt()
                checked = parcel.readByte() != 0.toByte()
                mealGroupId = parcel.readString()
                isManualDisc = parcel.readByte() != 0.toByte()
                manualDiscRate = parcel.readValue(Double::class.java.classLoader) as? Double
                // Nested package lines are rebuilt with this class's own CREATOR.
                packageItems = parcel.createTypedArrayList(CREATOR)
                packageLastIndex = parcel.readByte() != 0.toByte()
                sFav = parcel.readParcelable(ConsumeFavModel::class.java.classLoader)
                skuId = parcel.readString()
                skuName = parcel.readString()
                isEnd = parcel.readValue(Int::class.java.classLoader) as? Int
                chargingRule = parcel.readParcelable(ConsumeChargingRuleModel::class.java.classLoader)
                orderAreaName=parcel.readString()
            }

            /**
             * Mirror of the parcel constructor; any field added here must be read at the same
             * position there.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeTypedList(ticketList)
                parcel.writeString(allowDownClockTime)
                parcel.writeValue(canFullcutCount)
                parcel.writeValue(cardIsAllowPay)
                parcel.writeValue(clockType)
                parcel.writeString(consumeId)
                parcel.writeDouble(count)
                parcel.writeString(couponGroupId)
                parcel.writeValue(couponGroupDeductionAmount)
                parcel.writeValue(couponGroupPrice)
                parcel.writeString(cTime)
                parcel.writeDouble(discMoney)
                parcel.writeDouble(discount)
                parcel.writeValue(dispatchSex)
                parcel.writeValue(duration)
                parcel.writeString(eTime)
                parcel.writeDouble(fullcutMoney)
                parcel.writeString(fullcutId)
                parcel.writeString(handCardCode)
                parcel.writeString(handCardOpenTime)
                parcel.writeByte(if (isCancel) 1 else 0)
                parcel.writeValue(isDelay)
                parcel.writeValue(isDisc)
                parcel.writeByte(if (isDonate) 1 else 0)
                parcel.writeValue(isForceDown)
                parcel.writeValue(isFullcut)
                parcel.writeValue(isFullcutTearOpen)
                parcel.writeValue(isNotice)
                parcel.writeValue(isOnlyCash)
                parcel.writeValue(isOut)
                parcel.writeByte(if (isSettle) 1 else 0)
                parcel.writeValue(itemCategory)
                parcel.writeString(itemCode)
                parcel.writeString(itemId)
                parcel.writeString(itemName)
                parcel.writeString(linkHandCardCode)
                parcel.writeString(noticeId)
                parcel.writeString(openId)
                parcel.writeString(openName)
                parcel.writeDouble(price)
                parcel.writeString(priority)
                parcel.writeValue(remainTime)
                parcel.writeString(roomCode)
                parcel.writeString(roomId)
                parcel.writeString(roomName)
                parcel.writeString(salesCode)
                parcel.writeString(salesName)
                parcel.writeString(settleId)
                parcel.writeValue(state)
                parcel.writeString(sTime)
                parcel.writeValue(techSex)
                parcel.writeString(techId)
                parcel.writeString(techCode)
                parcel.writeString(techName)
                parcel.writeString(waitTime)
                parcel.writeParcelable(ticket, flags)
                parcel.writeByte(if (isHeader) 1 else 0)
                parcel.writeDouble(total)
                parcel.writeDouble(paied)
                parcel.writeDouble(unpay)
                parcel.writeInt(status)
                parcel.writeByte(if (checked) 1 else 0)
                parcel.writeString(mealGroupId)
                parcel.writeByte(if (isManualDisc) 1 else 0)
                parcel.writeValue(manualDiscRate)
                parcel.writeTypedList(packageItems)
                parcel.writeByte(if (packageLastIndex) 1 else 0)
                parcel.writeParcelable(sFav, flags)
                parcel.writeString(skuId)
                parcel.writeString(skuName)
                parcel.writeValue(isEnd)
                parcel.writeParcelable(chargingRule, flags)
                parcel.writeString(orderAreaName)
            }

            /**
             * No file descriptors are written, so the flags are 0.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Naming the companion object CREATOR gives the class the static CREATOR field that
             * Parcel looks up; packageItems reuse it for nested lines.
             */
            companion object CREATOR : Parcelable.Creator<Consume> {
                override fun createFromParcel(parcel: Parcel): Consume {
                    return Consume(parcel)
                }

                override fun newArray(size: Int): Array<Consume?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Headers come first and return -1. Category 4 with a mealGroupId that is non-empty
             * after getOe returns 1, category 3 returns 2, and everything else returns 0. Because
             * the header test runs first, a header never reports a category type.
             */
            override val itemType: Int
                get() = when {
                    isHeader -> -1
                    itemCategory == 4 && getOe(mealGroupId).isNotEmpty() -> 1  // 套餐
                    itemCategory == 3 -> 2
                    else -> 0
                }
        }

        /**
         * Smaller parcelable line from ItemList, with nullable count and price; all five fields
         * are written and read in the same order.
         */
        class Item() : Parcelable {
            @SerializedName("Count")
            var count: Double? = null

            @SerializedName("HCOpenTime")
            var hCOpenTime: String? = null

            @SerializedName("ItemName")
            var itemName: String? = null

            @SerializedName("Price")
            var price: Double? = null

            @SerializedName("RoomCode")
            var roomCode: String? = null

            constructor(parcel: Parcel) : this() {
                count = parcel.readValue(Double::class.java.classLoader) as? Double
                hCOpenTime = parcel.readString()
                itemName = parcel.readString()
                price = parcel.readValue(Double::class.java.classLoader) as? Double
                roomCode = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeValue(count)
                parcel.writeString(hCOpenTime)
                parcel.writeString(itemName)
                parcel.writeValue(price)
                parcel.writeString(roomCode)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    return Item(parcel)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

/**
 * Sums the list line by line. Donated lines add 0.0, a line with a ticket adds its price whatever
 * the ticket's type, and a line without a ticket adds its discMoney through getOe. For example, a
 * donated line of price 30 plus a ticketed line of price 20 contribute 20 in total.
 */
val List<ResConsumeListModel.RetData.Consume>.total: Double
    get() {
        return sumOf {
            if (it.isDonate) 0.0
            else {
                it.ticket?.run {
                    if (listOf<Int?>(3, 4).contains(it.ticket?.ticketType)) it.price
                    else it.price
                } ?: it.discMoney.getOe()
            }
        }
    }


/**
 * Only lines whose ticket has type 1 or 2 count; a line without a ticket has a null type and is
 * skipped. Each counted line adds the smaller of the ticket's price (through getOe) and price ×
 * count, so a ticket worth more than its line adds only the line's amount.
 */
val List<ResConsumeListModel.RetData.Consume>.totalQuan: Double
    get() {
        return filter { listOf<Int?>(1, 2).contains(it.ticket?.ticketType) }
            .sumOf {
                min(it.ticket?.price.getOe(), (it.price * it.count))
            }
    }

/**
 * For every line whose ticket has type 3 or 4, adds the line's price rather than price × count;
 * lines without a ticket are skipped.
 */
val List<ResConsumeListModel.RetData.Consume>.totalKa: Double
    get() {
        return filter { listOf<Int?>(3, 4).contains(it.ticket?.ticketType) }.sumOf { it.price }
    }
