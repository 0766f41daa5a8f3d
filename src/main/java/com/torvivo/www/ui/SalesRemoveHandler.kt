/*
 * Removes a chosen sales person from the activity's sSales list. It then rebuilds the sales
 * adapter from a copy of that list and shows or hides the recommend person label to match.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemModel

class SalesRemoveHandler(
    private val acty: MemberCardRechargeActivity,
    private val holder: EasyHolder<RetDataPerson>,
) : (ItemModel<RetDataPerson>) -> Unit {

    override fun invoke(itemModel: ItemModel<RetDataPerson>) {
        // The holder's layout position is used as the list index, so the adapter's row order must
        // match the order of sSales.
        acty.sSales?.removeAt(holder.layoutPosition)
        acty.salesAdapter?.setNewInstance(acty.sSales?.toMutableList())
        // The recommend-person label is shown only while no sales person is selected
        acty.findViewById<AppCompatTextView>(R.id.text_recommend_person).visibility =
            if (acty.sSales.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
