package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onClickNt
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapNotNull

class ConsumeAddActivity : BaseActionbarActivity(R.layout.activity_consume_add) {
    var bu: Boolean = false
    var orderType: Int = 0
    lateinit var adapterCar: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>

    // first >= 0 sets the cart count (0 removes the item), -2.0 adds the item, any other negative clears the cart
    val carAdd =
        MutableSharedFlow<Pair<Double, PersonItem?>>(0, 5, BufferOverflow.DROP_LATEST)
    internal var areaId: String? = null
    internal var areaName: String? = null
    internal var channel: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bu = intent.getBooleanExtra("bu", false)
        orderType = intent.getIntExtra("orderType", 0)
        areaId = intent.getStringExtra("areaId")
        areaName = intent.getStringExtra("areaName")
        channel = intent.getIntExtra("channel", 1)
        // When bu is set, the title depends only on isBatch and orderType is ignored.
        val title = if (bu) {
            if (isBatch) {
                "消费录单"
            } else {
                "消费补单"
            }
        } else {
            when (orderType) {
                -1 -> {
                    "附项派工"
                }
                1 -> {
                    "技师派工"
                }
                2 -> {
                    "商品下单"
                }
                else -> {
                    "新增消费"
                }
            }
        }
        setTitleActivity(title)
        val roomCode = intent.getStringExtra("roomCode")
        val handCode = intent.getStringExtra("handCode")
        // A missing extra leaves an empty list rather than null.
        roomHandCodes = intent.getStringArrayListExtra("handCodeList")?.toMutableList() ?: mutableListOf()
        if (isBatch) {
            findViewById<AppCompatTextView>(R.id.consume_add_tips).visibility = View.VISIBLE
            // Batch tips show the room when a room code is given and the area otherwise. The "派工"
            // label is used only for orderType 1.
            if (roomCode.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.consume_add_tips).text =
                    "${if (orderType != 1) "下单" else "派工"}区域：${getOe(areaName)}"
            } else {
                findViewById<AppCompatTextView>(R.id.consume_add_tips).text =
                    "${if (orderType != 1) "下单" else "派工"}房间：${getOe(roomCode)}"
            }
        }
        lifecycleScope.launchWhenCreated {
            // The categories 1 to 4 requested here match the categoryId given to the four
            // fragments below. Failed results are dropped by getOrNull, so on failure this block
            // does not run.
            netClient.getItemList(
                intArrayOf(1, 2, 3, 4), roomCode = roomCode, areaId = areaId
            ).mapNotNull { it.getOrNull() }.sub {
                val mainFragment = ItemFragment()
                val bundleMain = Bundle()
                bundleMain.putInt("categoryId", 1)
                bundleMain.putString("roomCode", roomCode)
                bundleMain.putBoolean("bu", bu)
                // putStringArrayList needs an ArrayList, so each fragment gets its own list built
                // from roomHandCodes.
                bundleMain.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundleMain.putString("handCode", handCode)
                bundleMain.putInt("orderType", orderType)
                bundleMain.putString("areaId", areaId)
                bundleMain.putInt("channel", channel)
                mainFragment.arguments = bundleMain
                val extFragment = ItemFragment()
                val bundleV = Bundle()
                bundleV.putInt("categoryId", 2)
                bundleV.putInt("orderType", orderType)
                bundleV.putString("roomCode", roomCode)
                bundleV.putBoolean("bu", bu)
                bundleV.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundleV.putString("handCode", handCode)
                bundleV.putString("areaId", areaId)
                bundleV.putInt("channel", channel)
                extFragment.arguments = bundleV
                val goodFragment = GoodsFragment()
                val bundleGoods = Bundle()
                bundleGoods.putInt("categoryId", 3)
                bundleGoods.putInt("orderType", orderType)
                bundleGoods.putString("roomCode", roomCode)
                bundleGoods.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundleGoods.putString("handCode", handCode)
                bundleGoods.putInt("iconRes", R.drawable.category_good)
                bundleGoods.putString("desc", "库存充足时会门店下单和派工,库存不足或有生产安排，则异步处理\n扫码枪扫条码后放入购物车\n不支持谐音打折能力，支持特价能力\n与技师不挂钩,不生成技师业绩")
                bundleGoods.putString("areaId", areaId)
                bundleGoods.putInt("channel", channel)
                goodFragment.arguments = bundleGoods
                val packageFragment = ItemFragment()
                val bundlePackage = Bundle()
                bundlePackage.putInt("categoryId", 4)
                bundlePackage.putInt("orderType", orderType)
                bundlePackage.putString("roomCode", roomCode)
                bundlePackage.putBoolean("bu", bu)
                bundlePackage.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundlePackage.putString("handCode", handCode)
                bundlePackage.putString("areaId", areaId)
                bundlePackage.putInt("channel", channel)
                packageFragment.arguments = bundlePackage
                // Each page lists the items of its category.
                mainFragment.data = filter { it.category == 1 }
                extFragment.data = filter { it.category == 2 }
                goodFragment.data = filter { it.category == 3 }
                packageFragment.data = filter { it.category == 4 }
                supportFragmentManager.beginTransaction().add(
                    R.id.fl1,
                    mainFragment
                ).commitAllowingStateLoss()
                supportFragmentManager.beginTransaction().add(
                    R.id.fl2,
                    extFragment
                ).add(
                    R.id.fl_goods,
                    goodFragment
                ).add(
                    R.id.fl_package,
                    packageFragment
                ).commitAllowingStateLoss()
                findViewById<View>(R.id.v_deep_search).onClickNt {
                    // All four lists receive the same trimmed search text.
                    mainFragment.load(it.trim())
                    extFragment.load(it.trim())
                    goodFragment.load(it.trim())
                    packageFragment.load(it.trim())
                }
                // adapterCar is assigned only here, so nothing may read it before this block has
                // run.
                adapterCar = adapterCreate<PersonItem>(R.layout.res_item_consume_add_car) {
                    onHasItem {
                        this@adapterCreate.showOnUI(this@ConsumeAddActivity, true, bu)
                    }
                }
                findViewById<RecyclerView>(R.id.gv_car).adapter = adapterCar
                // 下单: the room and hand card start as handed in; the order dialog may pick others.
                findViewById<Button>(R.id.consume_submit).onClick(
                    back = ConsumeAddButtonClick(this@ConsumeAddActivity,
                        Ref.ObjectRef<String>().apply { element = roomCode },
                        Ref.ObjectRef<String>().apply { element = handCode })
                )
                findViewById<TextView>(R.id.consume_add_clear).onClickNt {
                    dialog("是否清空购物车") {
                        // -1.0 reaches the branch for "any other negative", which empties the
                        // cart.
                        carAdd.tryEmit(-1.0 to null)
                    }
                }
                val countView = listOf<TextView>(
                    findViewById(R.id.cart1),
                    findViewById(R.id.cart2)
                )
                // The cart listener starts only after the item list has arrived. carAdd keeps no
                // replay, so events emitted before this point are lost.
                carAdd.sub {
                    // Rows with specType 2 match on both item id and selected spec id, so one
                    // item in two specs forms two cart rows. Other rows match on id alone.
                    val sameRow: (PersonItem) -> Boolean = {
                        if (it.specType == 2) {
                            it.id == second?.id && it.selSpec?.id == second?.selSpec?.id
                        } else {
                            it.id == second?.id
                        }
                    }
                    if (first >= 0) {
                        val item = adapterCar.data.firstOrNull(sameRow)
                        if (item != null) {
                            // A count of 0 deletes every matching row. removeIf can drop more than
                            // one row, so the whole list is refreshed instead of a single
                            // position.
                            if (first == 0.0) {
                                adapterCar.data.removeIf(sameRow)
                                adapterCar.notifyDataSetChanged()
                            } else {
                                item.count = first
                                adapterCar.notifyItemChanged(adapterCar.data.indexOf(item))
                            }
                        } else {
                            // If the item is not yet in the cart, it is added with count 1
                            // whatever first holds. For example, first = 3 for a new item still
                            // gives count 1.
                            second?.also {
                                val newRow = it.copy()
                                newRow.count = 1.0
                                adapterCar.addData(newRow)
                            }
                        }
                    } else {
                        if (first == -2.0) {
                            // The add path matches rows as the count path does. Only category 3
                            // rows are merged by adding 1 to their count.
                            val item = adapterCar.data.firstOrNull(sameRow)
                            if (item != null && item.category == 3) {
                                item.count += 1
                                adapterCar.notifyItemChanged(adapterCar.data.indexOf(item))
                            } else {
                                // Items of every other category are always added as a new row,
                                // even when the same id is already in the cart.
                                second?.also {
                                    // Clock type 1 items in categories 1 and 2 split into up to
                                    // three rows by sex 2, 1 and 0. Each row takes its count from
                                    // the matching tech count, and zero counts are skipped. If all
                                    // three counts are 0, nothing is added. This split is not used
                                    // when bu is set.
                                    if (it.category in listOf(1, 2) && it.clockType == 1 && !bu) {
                                        if (it.countTechAll != 0) adapterCar.addData(it.copy().apply {
                                            sex = 2
                                            count = countTechAll.getDoubleValue()
                                        })
                                        if (it.countTechMale != 0) adapterCar.addData(it.copy().apply {
                                            sex = 1
                                            count = countTechMale.getDoubleValue()
                                        })
                                        if (it.countTechFemale != 0) adapterCar.addData(it.copy().apply {
                                            sex = 0
                                            count = countTechFemale.getDoubleValue()
                                        })
                                    } else if (it.category in listOf(1, 2) && it.clockType == 4
                                    ) {
                                        adapterCar.addData(it.copy().apply {
                                            count = num
                                        })
                                    } else adapterCar.addData(it.copy())
                                }
                            }
                        } else {
                            //清空购物车
                            adapterCar.setNewInstance(mutableListOf())
                        }
                    }
                    // The total text counts rows, while the badge sums the counts. For rows with
                    // counts 3 and 1, the text says 2 items and the badge is built from 4.
                    countView.forEach {
                        it.text = "合计${adapterCar.data.size}件商品"
                    }
                    findViewById<TextView>(R.id.tv_badge).visibility =
                        if (adapterCar.data.isNotEmpty()) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_badge).text =
                        getShow(adapterCar.data.sumOf {
                            it.count
                        }).toString()
                    // Each row's display price is multiplied by its count and the total is shown
                    // with two decimals. For 12.5 × 2 plus 8 × 1, this gives 33.00.
                    findViewById<TextView>(R.id.consume_price).text = String.format(
                        "%.2f", adapterCar.data.sumOf { it.showPrice(true) * it.count })
                }
            }
        }
    }

    internal var roomHandCodes: List<String> = ArrayList()
}
