package com.torvivo.www.repository

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder

internal class OrgItemBinder(private val holder: EasyHolder<RetOrgModel>) : (RetOrgModel) -> Unit {
    override fun invoke(org: RetOrgModel) {
        holder.setText(R.id.item_name, org.orgName)
        // Both branches set the colours, so a reused row never keeps the checked look of an
        // earlier item.
        holder.setTextColor(
            R.id.item_name,
            Color.parseColor(if (org.checked) "#3D31DE" else "#9B9B9B")
        )
        holder.setBackgroundColor(
            com.saas.xyu.R.id.layout_content,
            Color.parseColor(if (org.checked) "#F0EFFF" else "#FFFFFF")
        )
    }
}
