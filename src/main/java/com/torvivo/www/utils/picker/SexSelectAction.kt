package com.torvivo.www.utils.picker

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

/**
 * Binds one technician-sex chip (2 any, 1 male, 0 female) of a package item: the item's sex, else
 * the store's default sex, else any, is highlighted; a tap sets it on the item and redraws the
 * package list.
 */
class SexSelectAction(
    private val model: ItemModel,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: List<ItemModel>
) : (EasyHolder<Pair<Int, String>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<Int, String>>) {
        holder.onHasItem {
            val sex = model.sex ?: sysOrgSet?.defaultSex ?: 2
            val isCheck = sex == first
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
            // The chosen technician stays; only the sex filter changes.
            model.sex = item.first
            outAdapter.element?.setNewInstance(dataList.toMutableList())
        }
    }
}
