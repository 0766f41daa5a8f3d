package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

/**
 * A stateless singleton that creates a new name binder for each holder.
 */
internal object PersonItemBinder : (EasyHolder<PersonItem>) -> Unit {

    override fun invoke(holder: EasyHolder<PersonItem>) {
        holder.onHasItem(PersonNameBinder(holder))
    }
}
