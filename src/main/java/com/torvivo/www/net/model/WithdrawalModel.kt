/*
 * Holds one withdrawal record that Gson fills from the JSON keys. Every field is nullable and
 * starts as null, so a key the server omits stays null. Status and way are numeric codes whose
 * meanings are listed in their comments.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Has no constructor parameters, so Gson can create an instance and then set each field from its
 * key.
 */
class WithdrawalModel {
    /**
     * 申请提现额度
     */
    @SerializedName("ApplyAmount")
    var applyAmount: Double? = null

    /**
     * 申请提现时间（格式为yyyy-MM-dd HH:mm）
     */
    @SerializedName("ApplyTime")
    var applyTime: String? = null

    /**
     * 银行卡号
     */
    @SerializedName("BankCardNumber")
    var bankCardNumber: String? = null

    /**
     * 提现操作手续费（提现之后计算）
     */
    @SerializedName("Fee")
    var fee: Double? = null

    /**
     * id
     */
    @SerializedName("Id")
    var id: String? = null

    /**
     * 最终到账提现金额
     */
    @SerializedName("RealAmount")
    var realAmount: Double? = null

    /**
     * 备注
     */
    @SerializedName("Remark")
    var remark: String? = null

    /**
     * 提现状态 0审核中 1拒绝 2完成
     */
    @SerializedName("Status")
    var status: Int? = null

    /**
     * 提现方式 0直接提现到银行卡,1企业付款到银行卡,2微信企业付款到零钱
     */
    @SerializedName("Way")
    var way: Int? = null

}
