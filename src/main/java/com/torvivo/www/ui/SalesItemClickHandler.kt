/*
 * Handles a tap on a salesperson row: removes that person from the activity's sSales list,
 * refreshes the sales adapter and shows the recommend-person text once no salesperson is left.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemModel

internal class SalesItemClickHandler(
    private val activity: MemberCardOpenActivity,
    private val holder: EasyHolder<RetDataPerson>
) : (ItemModel<RetDataPerson>) -> Unit {

    override fun invoke(itemModel: ItemModel<RetDataPerson>) {
        // The index is the row's layout position at tap time, which is the row that was tapped.
        activity.sSales?.removeAt(holder.layoutPosition)
        // toMutableList hands the adapter a new list object, separate from sSales.
        activity.salesAdapter?.setNewInstance(activity.sSales?.toMutableList())

        activity.findViewById<AppCompatTextView>(R.id.text_recommend_person).visibility =
            if (activity.sSales.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

}
