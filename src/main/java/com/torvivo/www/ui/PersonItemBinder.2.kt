package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

/**
 * It holds no state, so one shared instance binds every project row.
 */
internal object PersonItemBinder : (EasyHolder<PersonItem>) -> Unit {

    override fun invoke(holder: EasyHolder<PersonItem>) {
        holder.onHasItem {
            holder.setText(R.id.text_name_proj, getOe(name))
        }
    }

}
