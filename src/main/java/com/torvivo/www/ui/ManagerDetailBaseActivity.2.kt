package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.isNotEmpty

// The key is compared with each pattern through Reg equality, which decides whether the key matches it
fun getMenu(key: String): List<String> = when (Reg(key)) {
    Reg("[1-2]_[0,1]_1_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员"
    )
    Reg("[1-2]_[0,1]_1_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_[0,1]_1_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_[0,1]_1_4_[0,1]") -> listOf(
        "加钟",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_0_0_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "转单"
    )
    Reg("[1-2]_1_0_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员"
    )
    Reg("[1-2]_0_2_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员"
    )
    Reg("[1-2]_0_0_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "改上钟类型",
        "换推销员",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_1_0_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_0_2_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "改上钟类型",
        "换推销员",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "改上钟类型",
        "换推销员"
    )
    Reg("[1-2]_0_0_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "改上钟时间",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_1_0_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_0_2_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "改上钟时间",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_3_[0,1]") -> listOf(
        "下钟",
        "加钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "改上钟时间"
    )
    Reg("[1-2]_0_0_4_[0,1]") -> listOf(
        "加钟",
        "换项目",
        "换推销员",
        "改上钟类型",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_0_5_4_[0,1]") -> listOf(
        "加钟",
        "换项目",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_1_0_4_[0,1]") -> listOf(
        "加钟",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_0_2_4_[0,1]") -> listOf(
        "加钟",
        "换项目",
        "换推销员",
        "改上钟类型",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    Reg("[1-2]_1_2_4_[0,1]") -> listOf(
        "加钟",
        "换推销员",
        "改上钟类型"
    )
    Reg("[1-2]_0_6_1_[0,1]") -> listOf(
        "选派技师",
        "换项目",
        "换男女",
        "换推销员",
        "退单",
        "通知转房"
    )
    Reg("[1-2]_1_6_1_[0,1]") -> listOf(
        "选派技师",
        "换男女",
        "换推销员",
        "通知转房"
    )
    Reg("[1-2]_0_6_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换项目",
        "换推销员",
        "改上钟类型",
        "退单",
        "通知转房"
    )
    Reg("[1-2]_1_6_2_[0,1]") -> listOf(
        "上钟",
        "换技师",
        "换推销员",
        "改上钟类型",
        "通知转房"
    )

    Reg("[3]_[0,1]_1_[1-4]_[0,1]") -> listOf(
        "换推销员"
    )
    Reg("[3]_0_0_[1-4]_0") -> listOf(
        "换推销员",
        "转单",
        "赠单",
        "退单",
        "改数量",
        "改价格"
    )
    // This is the same menu as the branch ending in 0, but without 改数量 and 改价格.
    Reg("[3]_0_0_[1-4]_1") -> listOf(
        "换推销员",
        "转单",
        "赠单",
        "退单"
    )
    Reg("[3]_0_5_[1-4]_[0,1]") -> listOf(
        "换推销员",
        "转单"
    )
    Reg("[3]_1_0_[1-4]_[0,1]") -> listOf(
        "换推销员"
    )
    Reg("[3]_0_2_[1-4]_0") -> listOf(
        "换推销员",
        "转单",
        "取消赠单",
        "退单",
        "改数量",
        "改价格"
    )
    // This is the same menu as the branch ending in 0, but without 改数量 and 改价格.
    Reg("[3]_0_2_[1-4]_1") -> listOf(
        "换推销员",
        "转单",
        "取消赠单",
        "退单"
    )
    Reg("[3]_1_2_[1-4]_[0,1]") -> listOf(
        "换推销员"
    )
    else -> emptyList()
}

val ResConsumeListModel.RetData.Consume.status2: String
    get() {
        // The checks run in priority order, so only one code comes out. A settled consume gives
        // "1" even if it is also donated or has a coupon group, and "6" is reached only when none
        // of the earlier flags apply. The codes match the values in the third field of the getMenu
        // patterns.
        return if (isSettle) {
            "1"
        } else if (isDonate) {
            "2"
        } else if (couponGroupId.isNotEmpty()) {
            "5"
        } else if (isNotice ?: false) {
            "6"
        } else {
            "0"
        }
    }

/**
 * Returns "1" or "0" as a string, not a Boolean, in the same style as the fields of the getMenu
 * keys.
 */
val ResConsumeListModel.RetData.Consume.isPackage: String
    get() = if (mealGroupId.isNotEmpty()) "1" else "0"
