/*
 * Renders one person row. Code and name are written as text, and a null post name shows as blank.
 * The checked flag switches the card stroke, the background and the code and name colors between a
 * highlighted and a grey style.
 */
package com.torvivo.www.repository

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

//员工渲染
class PersonItemBinder(
    private val holder: EasyHolder<RetDataPerson>
) : (RetDataPerson) -> Unit {
    override fun invoke(p1: RetDataPerson) {
        // Because of the %s format, a null code or name prints as the text null rather than as a
        // blank.
        holder.setText(R.id.item_code, String.format("%s", p1.code))
        holder.setText(R.id.item_name, String.format("%s", p1.name))
        holder.setText(com.saas.xyu.R.id.item_post, p1.postName ?: "")
        val shadowLayout = holder.getView<ShadowLayout>(com.saas.xyu.R.id.layout_root)
        shadowLayout.setStrokeColor(if (p1.checked) Color.parseColor("#3D31DE") else Color.parseColor("#E9E9E9"))
        shadowLayout.setLayoutBackground(if (p1.checked) Color.parseColor("#EBEDFF") else Color.parseColor("#F5F5F5"))
        holder.setTextColor(
            R.id.item_code,
            if (p1.checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B")
        )
        holder.setTextColor(
            R.id.item_name,
            if (p1.checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B")
        )
    }
}
