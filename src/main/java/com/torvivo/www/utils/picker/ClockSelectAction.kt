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

/**
 * Binds one clock-type chip (value to label) of a package item: the item's clock type, or the
 * mode's default (2 in batch mode, else 1), is highlighted; a tap sets it on the item, clears the
 * chosen technician and sex, and redraws the package list.
 */
class ClockSelectAction(
    private val activity: BaseActivity,
    private val model: ItemModel,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: List<ItemModel>
) : (EasyHolder<Pair<Int, String>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<Int, String>>) {
        holder.onHasItem {
            val clockType = if (isBatch(activity)) model.clockType ?: 2 else model.clockType ?: 1
            val isCheck = clockType == first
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
            // Another clock type needs the technician (or the sex) chosen again.
            model.clockType = item.first
            model.techId = null
            model.techCode = null
            model.techName = null
            model.sex = null
            // A fresh list makes every package row bind again against the changed item.
            outAdapter.element?.setNewInstance(dataList.toMutableList())
        }
    }
}
