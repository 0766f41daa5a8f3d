/*
 * Builds the label for one consume entry in a batch donate list by wrapping its item name in 【】
 * brackets.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResConsumeListModel

internal object BatchDonateItemLabel: (ResConsumeListModel.RetData.Consume) -> CharSequence {
    override fun invoke(i: ResConsumeListModel.RetData.Consume): CharSequence = "【${i.itemName}】"
}
