/*
 * Shows the passed PersonItem list in a vertical RecyclerView, binding each row's image, name,
 * duration in minutes and price. Every item's count is reset to 1.0 first. The add button works
 * only inside ConsumeAddActivity: it opens a picker and emits each picked result into the
 * activity's carAdd stream.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.picker.pickerItemConsume
import com.torvivo.www.utils.picker.pickerPackageO
import com.torvivo.www.utils.withRecyclerView

class ExtDetailList(val list: List<PersonItem>) : BaseFragment(R.layout.simple_rv_vertical) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reset mutates the caller's item objects in place, so any other holder of this list
        // sees count 1.0 afterwards.
        for (m in list) {
            m.count = 1.0
        }
        val adapter = adapterCreate<PersonItem>(R.layout.item_ext, list) {
            onHasItem {
                val item = this
                setImageUrl(R.id.item_ext_img, item.imgUrl, R.mipmap.icon_default_item_ex)
                setText(R.id.item_ext_name, item.name)
                setText(R.id.item_ext_duration, "${item.showDuration()}分钟")
                setText(R.id.item_ext_price, "￥ ${item.showPrice(true)}")
                setClick(R.id.item_ext_add) {
                    val activity = requireActivity()
                    // When the host is any other activity, the click does nothing.
                    if (activity is ConsumeAddActivity) {
                        // Category 4 items are picked as packages, everything else as single items
                        if (item.category != 4) {
                            activity.pickerItemConsume(
                                item,
                                (activity.me as ConsumeAddActivity).bu
                            ) {
                                for (m in it) {
                                    // The negative first value makes GoodsDetailList's subscriber
                                    // take its else branch and recompute the count of every row
                                    // from the cart.
                                    activity.carAdd.tryEmit(-2.0 to m)
                                }
                            }
                        } else {
                            // Category 4 goes through the package picker, which gets item.copy()
                            // rather than the row's own object and returns a single result.
                            activity.pickerPackageO(
                                item.copy(),
                                (activity.me as ConsumeAddActivity).bu
                            ) {
                                activity.carAdd.tryEmit(-2.0 to it)
                            }
                        }
                    }
                }
            }
        }
        adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical))
    }
}
