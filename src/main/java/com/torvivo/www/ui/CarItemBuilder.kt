package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder

/**
 * Binds one cart row of the consume-add screen: the row is drawn in its cart form.
 */
class CarItemBuilder(private val activity: ConsumeAddActivity) : (EasyHolder<PersonItem>) -> Unit {
    override fun invoke(holder: EasyHolder<PersonItem>) {
        holder.onHasItem { _: PersonItem ->
            holder.showOnUI(activity, true, activity.bu)
        }
    }
}
