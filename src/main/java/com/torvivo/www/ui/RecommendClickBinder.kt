package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemModel

/**
 * A tap on a recommending salesperson of the card-opening screen removes them; the hint returns
 * once none is left.
 */
internal class RecommendClickBinder(
    private val activity: MemberCardOpenActivity,
    private val holder: EasyHolder<RetDataPerson>,
) : (ItemModel<RetDataPerson>) -> Unit {
    override fun invoke(itemModel: ItemModel<RetDataPerson>) {
        val sales = activity.sSales ?: return
        if (holder.layoutPosition in sales.indices) sales.removeAt(holder.layoutPosition)
        activity.salesAdapter?.setNewInstance(sales.toMutableList())
        activity.findViewById<AppCompatTextView>(R.id.text_recommend_person).visibility =
            if (sales.isEmpty()) View.VISIBLE else View.GONE
    }
}
