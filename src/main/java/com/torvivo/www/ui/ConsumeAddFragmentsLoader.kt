/*
 * Builds the consume-add screen when the grouped item map arrives. It creates four item pages from
 * category keys 1 to 4, then places a subset of them in the view pager and tab strip according to
 * the user's isTech flag and the activity's bu, isBatch and orderType values. It then resets the
 * cart area and wires its buttons. The search box listener receives all four fragment instances,
 * including ones that may not be placed in the pager.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.onChange
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlin.jvm.internal.Ref

/**
 * Implemented as a function over the category map so it can be handed to anything expecting a map
 * consumer. roomId and handCode are Ref wrappers and are passed on as holders rather than as their
 * current strings.
 */
class ConsumeAddFragmentsLoader(
    private val activity: ConsumeAddActivity,
    private val roomId: Ref.ObjectRef<String>,
    private val handCode: Ref.ObjectRef<String>
) : (Map<Int?, List<PersonItem>>) -> Unit {
    override fun invoke(map: Map<Int?, List<PersonItem>>) {
        // Each page's key_obj matches the map key it reads. A missing category falls back to an
        // empty list, so all four fragments always exist, even when the response had no items for
        // that key.
        val mainFragment = ItemFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", 1) }
            data = map[1] ?: emptyList()
        }
        val extFragment = ItemFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", 2) }
            data = map[2] ?: emptyList()
        }
        val goodsFragment = GoodsFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", 3) }
            data = map[3] ?: emptyList()
        }
        val packageFragment = ItemFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", 4) }
            data = map[4] ?: emptyList()
        }
        // The listener is given every fragment, whether or not the branches below add it to the
        // pager.
        activity.findViewById<EditText>(R.id.consume_add_et).onChange(SearchFilterListener(mainFragment, extFragment, goodsFragment, packageFragment))
        val viewPager2 = activity.findViewById<ViewPager2>(R.id.consume_add_vp)
        viewPager2.offscreenPageLimit = 4// 保留所有页面
        // The bu branches are identical for tech and non-tech users: isBatch true gives all four
        // pages, and isBatch false drops packageFragment. The two user types differ only when bu
        // is false.
        if (activity.getUser().isTech) {
            if (activity.bu) {
                if (activity.isBatch) {
                    // Each title array below lists the same number of entries, in the same order,
                    // as the fragment list given to the adapter just before it.
                    adapterViewPager(activity, listOf(mainFragment, extFragment, goodsFragment, packageFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("主项", "附项", "商品", "套餐"))
                } else {
                    adapterViewPager(activity, listOf(mainFragment, extFragment, goodsFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("主项", "附项", "商品"))
                }
            } else {
                // For tech users without bu, mainFragment is never shown. An orderType of -1 shows
                // only extFragment, 2 shows only goodsFragment, and any other value shows ext,
                // goods and package.
                if (activity.orderType == -1) {
                    adapterViewPager(activity, listOf(extFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("附项"))
                } else if (activity.orderType == 2) {
                    adapterViewPager(activity, listOf(goodsFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("商品"))
                } else {
                    adapterViewPager(activity, listOf(extFragment, goodsFragment, packageFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("附项", "商品", "套餐"))
                }
            }
        } else {
            if (activity.bu) {
                if (activity.isBatch) {
                    adapterViewPager(activity, listOf(mainFragment, extFragment, goodsFragment, packageFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("主项", "附项", "商品", "套餐"))
                } else {
                    adapterViewPager(activity, listOf(mainFragment, extFragment, goodsFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("主项", "附项", "商品"))
                }
            } else {
                // For non-tech users without bu, an orderType of 1 shows main and ext, 2 shows
                // goods and package, and any other value shows all four. For example, orderType 2
                // yields a two-tab pager.
                if (activity.orderType == 1) {
                    adapterViewPager(activity, listOf(mainFragment, extFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("主项", "附项"))
                } else if (activity.orderType == 2) {
                    adapterViewPager(activity, listOf(goodsFragment, packageFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("商品", "套餐"))
                } else {
                    adapterViewPager(activity, listOf(mainFragment, extFragment, goodsFragment, packageFragment))
                        .withViewPager(viewPager2, *arrayOf<View>())
                    activity.findViewById<TabLayout>(R.id.consume_add_tab)
                        .withViewPager(viewPager2, arrayOf<String>("主项", "附项", "商品", "套餐"))
                }
            }
        }
        // 购物车
        activity.findViewById<TextView>(R.id.consume_price).text = "0.00"
        // The cart totals start at zero each time this runs, before the cart adapter is built.
        activity.findViewById<TextView>(R.id.consume_tips).text = "共计0件商品"
        // The adapter is stored in activity.adapterCar, where the cart listeners built with the
        // activity can reach it. Item animation is turned off on the cart list.
        activity.adapterCar = adapterCreate(R.layout.item_goods, null, R.layout.empty_data, CarItemBuilder(activity)).withRecyclerView(activity.findViewById<RecyclerView>(R.id.consume_car_rv).apply { itemAnimator = null })
        // Both the cart count badge and the tips text are handed to CarAddListener, which is
        // subscribed to activity.carAdd below.
        val textList = listOf(
            activity.findViewById<TextView>(R.id.consume_car_count), activity.findViewById<TextView>(R.id.consume_tips)
        )
        // Each click constructs a new listener with the activity and invokes it immediately, so no
        // listener instance carries state from one click to the next.
        activity.findViewById<TextView>(R.id.consume_car_clean).onClick { CarCleanListener(activity).invoke(it) }
        activity.sub(activity.carAdd, CarAddListener(activity, textList))
        activity.findViewById<ImageView>(R.id.consume_shopping_car).onClick { ShoppingCarListener(activity).invoke(it) }
        activity.findViewById<View>(R.id.consume_car_empty).onClick { CarEmptyListener(activity).invoke(it) }
        // The submit listener receives the Ref holders themselves, not copies of their strings.
        activity.findViewById<Button>(R.id.consume_submit).onClick { SubmitListener(activity, roomId, handCode).invoke(it) }
    }
}
