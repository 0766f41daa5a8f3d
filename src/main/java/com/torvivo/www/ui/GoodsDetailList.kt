/*
 * Lists PersonItem goods taken from the fragment's data list. When hosted by ConsumeAddActivity,
 * it binds rows through showOnUI and keeps each row's count in step with that activity's cart by
 * listening to carAdd.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

class GoodsDetailList : BaseFragment(R.layout.simple_rv_vertical) {
    /**
     * The getter re-reads the data on each access and falls back to an empty list when none is
     * set.
     */
    val list: ArrayList<PersonItem>
        get() = getDataList<PersonItem>() ?: arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = adapterCreate<PersonItem>(R.layout.item_goods, list) {
            onHasItem {
                val activity = requireActivity()
                if (activity is ConsumeAddActivity) {
                    this@adapterCreate.showOnUI(activity, false, (me as ConsumeAddActivity).bu)
                }
            }
        }
        val activity = requireActivity()
        if(activity is ConsumeAddActivity) {
            with(activity) {
                carAdd.sub {
                    // A non-negative first value updates only the rows equal to second, while a
                    // negative one, such as ExtDetailList's -2.0, recomputes every row. The new
                    // count is the sum of counts of cart entries sharing the id. For example, cart
                    // entries with id 7 and counts 1.0 and 2.0 give that row 3.0, and a row with
                    // no cart entry gets 0.0.
                    if (first >= 0) {
                        adapter.data.forEachIndexed { i, p ->
                            if (p == second) {
                                p.count =
                                    activity.adapterCar.data.filter { car -> car.id == second?.id }
                                        .sumOf { car -> car.count }
                                adapter.notifyItemChanged(i)
                            }
                        }
                    } else {
                        adapter.data.forEachIndexed { i, p ->
                            p.count = activity.adapterCar.data.filter { car -> car.id == p.id }
                                .sumOf { car -> car.count }
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical).let {
            // Without an item animator, the frequent notifyItemChanged calls redraw rows without
            // the change animation.
            it.itemAnimator = null
            adapter.withRecyclerView(it)
        }
    }
}
