/*
 * Stateless singleton row click that leaves selection handling to checkMultiple on the clicked
 * item.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.checkMultiple

//员工点击
object PersonItemClick : (ItemModel<RetDataPerson>) -> Unit {
    override fun invoke(p1: ItemModel<RetDataPerson>) {
        p1.checkMultiple()
    }
}
