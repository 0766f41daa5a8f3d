/*
 * A predicate that matches any consume row whose consumeId equals the target's, so removeAll
 * compares rows by id.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

class ConsumeIdMatch(private val target: ResConsumeListModel.RetData.Consume) : (ResConsumeListModel.RetData.Consume) -> Boolean {
    override fun invoke(row: ResConsumeListModel.RetData.Consume): Boolean {
        return row.consumeId == target.consumeId
    }
}
