package com.torvivo.www.utils.dialog

/**
 * The bill options of the settle screen's bill-options dialog.
 */
enum class BOType {
    /** 恢复原价: undo price changes */
    restorePice,

    /** 整单打折: discount the whole bill */
    wholeDisc,

    /** 批量赠单: gift several lines */
    batchDonate,

    /** 批量退单: return several lines */
    batchCb,

    /** 生成套餐: make packages of the lines */
    generatePackage
}
