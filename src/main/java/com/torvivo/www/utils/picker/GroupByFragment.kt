/*
 * Shows a list of group-buy offers in a RecyclerView and marks the row whose id matches selGroupBy
 * with a red border, a tinted background and a checked icon. Clicking a row does not change the
 * selection here; it emits a pair to subject. The highlight moves only when update is called with
 * a new selection. When isDiff is set, each row greys the group price and shows its extra price.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.GroupByModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow

class GroupByFragment(
    val dataList: List<GroupByModel>,
    var selGroupBy: GroupByModel?,
    private val isDiff: Boolean,
    val subject: MutableSharedFlow<Pair<Boolean, GroupByModel>>,
) : BaseFragment(R.layout.fragment_group_by) {

    /**
     * Kept so update can refresh the rows. It is null until onViewCreated runs, so an earlier
     * update only stores the selection, which is applied when rows are first bound.
     */
    private var adapter: BaseQuickAdapter<GroupByModel, EasyHolder<GroupByModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = adapterCreate(R.layout.item_layout_group_by, dataList) {
            onHasItem {
                val layoutContent = getView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
                // Rows are matched to the selection by id rather than by object identity.
                val isSel = selGroupBy?.id == this.id
                layoutContent.setStrokeColor(if (isSel) Color.parseColor("#D0021B") else 0)
                layoutContent.setLayoutBackground(
                    Color.parseColor(
                        if (isSel) "#FFFCF7"
                        else "#F6F6F6"
                    )
                )
                setBackgroundResource(
                    R.id.image_sel,
                    if (isSel) R.mipmap.ic_check_s_red
                    else R.mipmap.ic_check_n
                )
                val layoutImage = getView<ShadowLayout>(R.id.layout_image)
                layoutImage.setLayoutBackground(
                    try {
                        Color.parseColor(this.icon)
                    } catch (e: Exception) {
                        Color.parseColor("#FFFFFF")
                    }
                )
                setText(com.saas.xyu.R.id.text_name, getOe(this.platformName))
                setText(R.id.text_item_name, getOe(this.itemName))
                setText(R.id.text_price, "团购价¥" + getMoney(this.price))
                setTextColor(
                    R.id.text_price,
                    Color.parseColor(
                        if (isDiff) "#9B9B9B"
                        else "#D0021B"
                    )
                )
                setText(R.id.text_diff_price, "【补差价¥" + getMoney(this.diffPrice) + "】")
                setGone(R.id.text_diff_price, !isDiff)
                setClick(com.saas.xyu.R.id.layout_root) {
                    // Emits true with the row's item when an unselected row is clicked, and false
                    // when the selected row is clicked; tryEmit does not suspend, so the click
                    // handler never waits on collectors.
                    subject.tryEmit(!isSel to this@adapterCreate.item!!)
                }
            }
        }

        this.adapter =
            adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
                .withEmptyLayout(
                    R.layout.empty_data_img2
                )
    }

    fun update(selGroupBy: GroupByModel?) {
        this.selGroupBy = selGroupBy
        // Every row is rebound because both the old and the new selected row must redraw.
        this.adapter?.notifyDataSetChanged()
    }
}
