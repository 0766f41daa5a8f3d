/*
 * Writes one OptRec into the holder captured at construction: the change remark with its label,
 * the operation time and the operator name.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.ResTechDetailSkillModel.OptRec
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe1

/**
 * 操作记录绑定holder
 */
internal class OperateRecItemBinder(
    private val holder: EasyHolder<OptRec>
) : (OptRec) -> Unit {

    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(item: OptRec) {
        // bind data
        holder.setText(
            R.id.item_tech_detail_rec_name,
            "变更情况：${item.optRemark}"
        )
        // optTime is set as it is, without the getOe1 step used for optName below.
        holder.setText(R.id.item_tech_detail_rec_time, item.optTime)
        // optName passes through getOe1, the same helper used on other record text fields.
        holder.setText(R.id.item_tech_detail_rec_op, item.optName.getOe1())
    }
}
