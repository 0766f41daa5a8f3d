/*
 * Shows one sales-statistics section: a header with a type name and three column totals, and a
 * list of per-item rows that a tap on the header shows or hides. init calls inject with the
 * layout, and every findViewById in setData relies on that having run first.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResStatisticsSellModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOrEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

class StatisticsSellItemVew @JvmOverloads constructor(ctx: Context, attrs: AttributeSet) : LinearLayoutCompat(ctx, attrs) {
    init {
        inject(R.layout.view_statistics_sell_item)
    }

    /**
     * Each total sums one field over data, passing each value through getOrEmpty(). A null list
     * yields a null sum, which still goes to getMoney().
     */
    fun setData(typeName: String?, data: List<ResStatisticsSellModel.ItemSalesAnalysis?>?) {
        findViewById<NoPaddingTextView>(R.id.statistics_sell_view_type_name).text = typeName
        findViewById<AppCompatTextView>(R.id.statistics_sell_view_total_count).text =
            data?.sumOf { it?.count.getOrEmpty() }.getMoney()
        findViewById<AppCompatTextView>(R.id.statistics_sell_view_total_price).text =
            data?.sumOf { it?.price.getOrEmpty() }.getMoney()
        findViewById<AppCompatTextView>(R.id.statistics_sell_view_total_price_dis).text =
            data?.sumOf { it?.discPrice.getOrEmpty() }.getMoney()
        val adapter = adapterCreate(R.layout.item_statistics_sell, data) {
            onHasItem {
                setText(R.id.item_statistics_sell_item_name, this?.itemName)
                // Count is printed with one decimal, and null becomes 0.0, so a count of 2 shows
                // "2.0".
                setText(R.id.item_statistics_sell_item_count, "%.1f".format(this?.count ?: 0.0))
                setText(R.id.item_statistics_sell_item_price, this?.price.getMoney())
                setText(R.id.item_statistics_sell_item_price_discount, this?.discPrice.getMoney())
            }
        }
        // The list starts with whatever visibility the layout gives it, and each tap flips it. The
        // arrow is set from the new state, so it points up only while the rows are visible.
        val recyclerView = findViewById<RecyclerView>(R.id.statistics_sell_view_rv)
        // Tapping the header toggles the list and flips the arrow
        findViewById<LinearLayoutCompat>(R.id.statistics_sell_view_type_name_layout).onClick {
            recyclerView.visibility = if (recyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            it.findViewById<AppCompatImageView>(R.id.statistics_sell_view_type_image).setBackgroundResource(
                if (recyclerView.visibility == View.VISIBLE) R.mipmap.ic_arrow_up else R.mipmap.ic_arrow_down
            )
        }
        adapter.withRecyclerView(recyclerView)
    }
}
