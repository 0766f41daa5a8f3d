/*
 * Tap handler that makes the tapped org the single checked row through checkSingle.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.checkSingle

//点击单选
object OrgItemClick : (ItemModel<RetOrgModel>) -> Unit {
    override fun invoke(item: ItemModel<RetOrgModel>) {
        item.checkSingle()
    }

}
