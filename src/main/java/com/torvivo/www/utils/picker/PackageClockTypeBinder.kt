/*
 * Binds one row of a clock-type picker to a shared ItemModel, where each row is a pair of an Int
 * code and a display label. When a row is bound, it is styled as checked if its code equals the
 * model's clock type. If the model has no clock type, a default is used that depends on
 * isBatch(activity). Tapping a row stores its code, clears the technician fields and sex, and
 * rebuilds the outer adapter from dataList. The outer adapter sits in a Ref, so a tap made while
 * it is still null changes only the model.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

class PackageClockTypeBinder(
    private val activity: BaseActivity,
    private val model: ItemModel,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: MutableList<ItemModel>
) : (EasyHolder<Pair<Int, String>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<Int, String>>) {
        holder.onHasItem {
            // With clockType null, the default is 2 in batch mode and 1 otherwise, so in batch
            // mode the row whose first is 2 starts checked.
            val defaultClockType =
                if (isBatch(activity)) model.clockType ?: 2 else model.clockType ?: 1

            val isCheck = defaultClockType == first
            (holder.getView(R.id.layout_name) as ShadowLayout).setStrokeColor(
                if (isCheck) Color.parseColor("#CFCBFF") else Color.TRANSPARENT
            )
            holder.setBackgroundColor(
                com.saas.xyu.R.id.text_name,
                if (isCheck) Color.parseColor("#F1F0FF") else Color.parseColor("#EEEEEE")
            )
            holder.setText(com.saas.xyu.R.id.text_name, second)
            holder.setTextColor(
                com.saas.xyu.R.id.text_name,
                if (isCheck) Color.parseColor("#4F4A96") else Color.parseColor("#9B9B9B")
            )
        }
        holder.onItemClick {
            model.clockType = item.first
            // After the clock type changes, the technician id, code and name and the sex are all
            // reset to null and must be chosen again.
            model.techId = null
            model.techCode = null
            model.techName = null
            model.sex = null

            // A new list copy is passed, so the adapter never holds the same list object as
            // dataList.
            outAdapter.element?.setNewInstance(mutableListOf<ItemModel>().also {
                it.addAll(dataList)
            })
        }
    }
}
