/*
 * Binds one row of a sex picker to a shared ItemModel, where each row is a pair of an Int code and
 * a label. A row is styled as checked when its code matches the model's current sex or, if that is
 * unset, a fallback. Tapping a row stores its code in model.sex and refreshes the outer adapter
 * from a copy of dataList. Unlike the clock-type binder, it leaves the other model fields
 * untouched.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

class PackageSexBinder(
    private val model: ItemModel,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: MutableList<ItemModel>
) : (EasyHolder<Pair<Int, String>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<Int, String>>) {
        holder.onHasItem {
            // The fallback order is model.sex, then sysOrgSet's defaultSex, then 2. With both
            // unset, the row whose first is 2 shows as checked.
            val defaultSex = model.sex ?: sysOrgSet?.defaultSex ?: 2

            val isCheck = defaultSex == first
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
            model.sex = item.first

            // If the Ref holds no adapter yet, the click updates only the model.
            outAdapter.element?.setNewInstance(mutableListOf<ItemModel>().also {
                it.addAll(dataList)
            })
        }
    }
}
