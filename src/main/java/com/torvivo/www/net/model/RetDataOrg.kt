/*
 * Holds the outlet's settings as Gson maps them from JSON: partner codes, discount and pay types,
 * clock-scheduling rules, billing and SMS switches, and hand-card deposit options. Most integer
 * switches are raw codes. A few helper methods turn them into booleans, a parsed list or reminder
 * minutes. The helpers only read fields, so they can be called in any order after deserialization.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.getOe

/**
 * @描述 网点基础数据对象
 */
class RetDataOrg {

    //"IsNoClockSettle":0,//0代表钟工结算 1服务项目管理人员结算
    //"Handover_Query_Days":7,//交接班查询天数
    // "HandCardDeposit":0,//是否开启操作手牌订金  0：不开启  1：开启
    // "HandCardDepositDeduction":1, //是否抵扣
    //"SalePersonChannel":0,//销售人员渠道 0默认登陆人员 1是默认归属人员
    //"AllowEditCardSettle":true,//是否允许修改结算期
    //"IsTechOrderGoods":false,//此开关是否显示时段预约商品
    //"HandCardDepositMoney":0.00,//手牌订金金额
    //"DispatchOpenHandCard":0//消费必须派钟：0-派钟开牌，1-开牌派钟
    //"SettleSms":1,//是否发送结算短信(0 不发送，1 发送-默认)

    @SerializedName("CompanyId")
    var companyId: String? = null

    //{HYK:会员卡,SYK:赛银卡}
    @SerializedName("FyInsCd")
    var fyInsCd: String? = null
    @SerializedName("FyMchCd")
    var fyMchCd: String? = null
    @SerializedName("FyKey")
    var fyKey: String? = null
    @SerializedName("FyPrefix")
    var fyPrefix: String? = null
    @SerializedName("FyTermId")
    var fyTermId: String? = null
    @SerializedName("FyOrgId")
    var fyOrgId: String? = null
    //是否飞银合作网点
    @SerializedName("IsFyPartnership")
    var isFyPartnership: Boolean = false

    @SerializedName("DiscType")
    var discType: Int? = null
    @SerializedName("PayType")
    var payType: Int? = null

    @SerializedName("Id")
    var id: String? = null
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("OrgName")
    var orgName: String? = null
    /**
     * Non-null Int and Boolean fields such as this one keep their initial 0 or false when the key
     * is absent, because Gson builds the object through the no-arg constructor. Nullable fields
     * stay null instead.
     */
    @SerializedName("IsRoom")
    var isRoom: Int = 0
    @SerializedName("IsCardUpdateRecharge")
    var isCardUpdateRecharge: Boolean? = null
    @SerializedName("IsBindRoomCard")
    var isBindRoomCard: Boolean? = null
    @SerializedName("AllowEditCardSettle")
    var allowEditCardSettle: Boolean? = null//是否允许修改结算期
    @SerializedName("FavourableMoney")
    var favourableMoney: Double? = null//抹零

    //是否开启预约商品
    @SerializedName("IsTechOrderGoods")
    var isTechOrderGoods: Boolean = false

    @SerializedName("IsAddClockAutoDown")
    var isAddClockAutoDown: Int = 0//加钟时是否自动下钟
    @SerializedName("TimeChannel")
    var timeChannel: Int = 0 //下钟方式 0正常倒计时   1开单下钟 2实际下钟  3随意下钟
    //•预停时间：默认0分钟，可调整范围 0-25分钟

    @SerializedName("DownClockForwardTimeRemind")
    var downClockForwardTimeRemind: Int? = null;
    /** The clock code reads the same setting under this name. */
    val downClockForwardTime: Int? get() = downClockForwardTimeRemind
    //超时时间提醒:分钟

    @SerializedName("DownClockOverTimeRemind")
    var downClockOverTimeRemind: Int? = null;
    @SerializedName("CleanType")
    var cleanType: Int? = null//起步时长:默认不清零（不清零，整点清零，所选即清零）

    //轮钟规则:（1:单序后序加2:总序后序加2）
    @SerializedName("WheelRankType")
    var wheelRankType: Int? = null
    //随意钟排钟规则:（1:单序后序加2:总序后序加2   3:单序随意加2    4:按最近时间加 5:随意）
    @SerializedName("HolidayChangeRankType")
    var holidayChangeRankType: Int? = null
    //加钟排钟规则:（0:轮序内 1:总轮序）
    @SerializedName("ExtraWheelRankType")
    var extraWheelRankType: Int? = null

    //售卡方式(0先开卡再支付、1先支付再开卡)·
    @SerializedName("SaleCardWay")
    var saleCardWay: Int? = null
    ////键值都为订单类型  9、自由付款|10、挂账|11、寄存|12、一口价
    @SerializedName("FreedomBillType")
    var freedomBillType: String? = null


    @SerializedName("CusFlowCalType")
    var cusFlowCalType : Int? = null//客流统计


    @SerializedName("SettleSms")
    var settleSms: Int = 0//是否发送结算短信


    ///OEM编号
   @SerializedName("OemId")
    var oemId: Int? = null

    //本网店默认性别
    @SerializedName("DefaultSex")
    var defaultSex: Int? = null

    //消费必须派钟：0-派钟开牌，1-开牌派钟
    @SerializedName("DispatchOpenHandCard")
    var dispatchOpenHandCard: Int? = null

    //是否钟工结算
    @SerializedName("IsNoClockSettle")
    var isNoClockSettle: Int = 0

    @SerializedName("IsPersonBearFyFee")
    var isPersonBearFyFee: Int = 0

    @SerializedName("IsOpenReptB")
    var isOpenReptB: Boolean = false

    @SerializedName("IsEnableFyIncommingEnter")
    var isEnableFyIncommingEnter: Int = 0

    @SerializedName("Operator")
    var operator: String? = null//操作人

    @SerializedName("OptTime")
    var optTime: String? = null

    ///默认开销售人员
    @SerializedName("Sale_Default_Person")
    var saleDefaultPerson: Boolean = false

    //销售人员渠道 0默认登陆人员 1是默认归属人员
    @SerializedName("SalePersonChannel")
    var salePersonChannel: Int = 0

    //交接班查询天数
    @SerializedName("Handover_Query_Days")
    var handoverQueryDays: Int = 0

    //是否开启操作手牌订金  0：不开启  1：开启
    @SerializedName("HandCardDeposit")
    var handCardDeposit: Int = 0

    //手牌订金金额
    @SerializedName("HandCardDepositMoney")
    var handCardDepositMoney: Double = 0.0

    //手牌订金是否抵扣
    @SerializedName("HandCardDepositDeduction")
    var handCardDepositDeduction: Int = 0

    /**
     * True only for 1; any other code, including the initial 0, counts as switched off.
     */
    fun isHandDeposit():Boolean{
        return (1==handCardDeposit)
    }

    /**
     * 是否抵扣
     */
    fun isHandDepositDeduction():Boolean{
        // True only when the field equals 0, which is also its initial value. A response without
        // the key therefore gives true, while a value of 1 gives false.
        return (0==handCardDepositDeduction)
    }

    /**
     * 获取自由付的 挂账选中情况
     */
    fun getFreedomClockTypes(): List<Int> {
        // A null setting skips the parsing and falls through to the default list.
        freedomBillType?.let {
            val split = it.split(",")
            var list: MutableList<Int> = mutableListOf()
            for (s in split) {
                // Each comma piece is trimmed and then parsed, and pieces that are not integers
                // are dropped, so "9, 10,x" yields [9, 10].
                s.trim().toIntOrNull()?.let {
                    list.add(it)
                }
            }
            // Only a list with at least one parsed value is returned; "x,y" parses nothing and
            // ends at the fallback below.
            if (list.isNotEmpty()) {
                return list
            }
        }
        // Default for both null and unparsable settings: a single-element list holding 1.
        return listOf(1)
    }
    /**
     * 获取自由付 的 预停 时间的配置信息
     */
    fun getDownClockForwardTime():Int{
        // Uses the stored minutes only as a switch: when getOe of the value is above zero the
        // result is a fixed 5, so a stored 12 and a stored 1 both give 5, and otherwise the result
        // is 0.
        return if (getOe(downClockForwardTimeRemind) > 0) {
            5
        } else {
            0
        }
    }
    /**
     * 获取自由付超钟提示时间
     */
    fun getDownClockOverTime():Int{
        // Same rule for the overtime reminder: a positive getOe result gives 5, and anything else
        // gives 0.
        return if (getOe(downClockOverTimeRemind) > 0) {
            5
        } else {
            0
        }
    }
}
