/*
 * Shows technicians grouped by post in a grid, with a full-width header per post that can be
 * clicked to collapse or expand its members. Repository updates replace originData, handleData
 * regroups it on a private single-thread dispatcher, and the flattened header-plus-members list is
 * handed to the adapter on the main thread through DiffUtil. The current user's posts are listed
 * first, and their own card gets a coloured stroke and alternate sex icons. Pull-to-refresh only
 * asks the repository to reload, and the spinner is stopped once the next regrouped list has been
 * applied.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.themes.ThemeTechUtil
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_tech_ranking.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import kotlin.comparisons.compareBy

class TechRankingActivity : BaseActionbarActivity(R.layout.activity_tech_ranking) {

    /**
     * Holds headers (itemType 1) and technician rows (itemType 0) in one flat list, so expanding
     * or collapsing a group edits this list in place.
     */
    lateinit var adapter: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>
    /**
     * Latest raw list from the repository, replaced wholesale on each update before regrouping.
     */
    private val originData = mutableListOf<TechnicianInfo>()
    /**
     * Collapse state per post name; an absent key reads as not false, so groups start expanded and
     * the first click collapses them.
     */
    val dataMapList = mutableMapOf<String,Boolean>()
    /**
     * Last flattened list; the adapter receives a copy, so clearing this on the next pass does not
     * touch rows on screen.
     */
    val dataList = mutableListOf<TechnicianInfo>()
    /**
     * Runs each regrouping pass one at a time, in arrival order.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("技师排位")
        adapter = multiItemAdapterCreate(
            arrayOf(
                Pair(1, R.layout.item_layout_tech_type),
                Pair(0, R.layout.item_layout_tech_ranking)
            ),
            ArrayList<TechnicianInfo>()
        ) {
            onHasItem {
                val item = this
                if (itemViewType == 1) {
                    // Header shows the post name and the count of all its members, whether or not
                    // the group is expanded.
                    setText(R.id.item_title, "%s（%d）".format(item.postName, item.groupChildList.size))
                } else {
                    setText(R.id.item_manager_tech_code, item.code)
                    setTextColor(R.id.item_manager_tech_code, ThemeTechUtil.shared().techCodeTxtColor(true, item.personState, item.clockType))

                    // sex 1 picks the male icon and any other value the female one; both helpers
                    // swap in a variant for the current user.
                    setImageResource(R.id.item_manager_tech_sex, if (item.sex == 1) getMalRes(item.code) else getFemalRes(item.code))
                    setText(R.id.tech_ranking, item.wClock.toString() + "轮")
                    setTextColor(R.id.tech_ranking, ThemeTechUtil.shared().techCodeTxtColor(true, item.personState, item.clockType))
                    // The round count is shown only when the org setting matching the post type
                    // equals 1; other post types, or missing settings, hide it.
                    var showWheelRankType = when (item.postType) {
                        1 -> getSysOrgSet()?.wheelRankType == 1
                        2 -> getSysOrgSet()?.extraWheelRankType == 1
                        else -> false
                    }
                    setVisible(R.id.tech_ranking, showWheelRankType)
                    setText(R.id.item_manager_tech_work_type, item.className)
                    setTextColor(R.id.item_manager_tech_work_type,ThemeTechUtil.shared().techClassicTxtColor(true, item.personState, item.clockType))
                    setText(R.id.item_manager_tech_status, item.personStateName.toString())
                    setTextColor(R.id.item_manager_tech_status,ThemeTechUtil.shared().techStatusTxt(true, item.personState,item.consumeState,item.consumeDuration.getOe(),item.clockType))
                    // Outlines only the current user's own card; 0 clears the stroke on recycled
                    // views.
                    getView<ShadowLayout>(com.saas.xyu.R.id.layout_root).setStrokeColor(
                        if (item.code == this@TechRankingActivity.getUser().code) Color.parseColor("#3D31DE") else 0
                    )

                    setBackgroundDrawable(R.id.rl_tean, ThemeTechUtil.shared().techBg(true, item.personState, item.clockType))
                    setBackgroundDrawable(
                        R.id.item_manager_tech_bottom_layout,
                        ThemeTechUtil.shared().techBottomBg(
                            true,
                            item.personState,
                            item.clockType
                        )
                    )

                }

            }

            onItemClick {
                if (itemViewType == 1) {
                    // Expanding reinserts the header's stored groupChildList right after it;
                    // collapsing removes that many rows after it, relying on the children still
                    // being contiguous there.
                    if (dataMapList[item.postName.getOe()] == false){
                        dataMapList[item.postName.getOe()] = true
                        adapter.data.addAll(layoutPosition+1,item.groupChildList)
                        adapter.notifyItemRangeInserted(layoutPosition+1,item.groupChildList.size)
                    }else{
                        dataMapList[item.postName.getOe()] = false
                        adapter.data.removeAll(adapter.data.subList(layoutPosition+1,layoutPosition+1+item.groupChildList.size))
                        adapter.notifyItemRangeRemoved(layoutPosition+1,item.groupChildList.size)
                    }
                }
            }
        }.withRecyclerView(rv_content)
        // Rebinding after a diff happens without the change animation's duration.
        rv_content.itemAnimator?.changeDuration =0
        rv_content.setRecycledViewPool(RecyclerView.RecycledViewPool())
        (rv_content.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A header fills a whole row of 3 spans and each technician takes 1; positions
                // outside the data fall back to 1.
                return if (position in 0 until adapter.data.size) {
                    if (adapter.data[position].itemType == 1) 3 else 1
                } else 1
            }
        }

        adapter.setDiffCallback(object : DiffUtil.ItemCallback<TechnicianInfo>() {
            override fun areItemsTheSame(oldItem: TechnicianInfo, newItem: TechnicianInfo): Boolean {
                // Technicians match by code and headers by post name, so a diff can move a row
                // instead of replacing it.
                return oldItem.itemType == newItem.itemType && if (oldItem.itemType == 0) oldItem.code == newItem.code else oldItem.postName == newItem.postName
            }

            override fun areContentsTheSame(oldItem: TechnicianInfo, newItem: TechnicianInfo): Boolean {
                // For technicians only personState, wClock and postType are compared, so a change
                // limited to other fields does not by itself count as different content.
                return oldItem.itemType == newItem.itemType && if (oldItem.itemType == 0) (oldItem.personState == newItem.personState && oldItem.wClock == newItem.wClock && oldItem.postType == newItem.postType) else
                    (oldItem.postName == newItem.postName && oldItem.groupChildList.size == newItem.groupChildList.size)
            }
        })

        // Every delivered list replaces originData and triggers a full regroup.
        TechRepository.shared().subscribe(lifecycleScope, rv_content) { _, data ->
            handleData(data)
        }
        layout_refresh.setOnRefreshListener {
            // Only requests a reload; the spinner is stopped in handleData once new data arrives.
            loadData()
        }
        loadData()
    }

    private fun handleData(data: List<TechnicianInfo>) {
        lifecycleScope.launch(dispatcher) {
            originData.clear()
            originData.addAll(data)
            // With no user, myCode is null and only entries with a null code count as the user's
            // own.
            val myCode = App.instance?.getUser()?.code
            val selfTechPostName =
                originData.filter { it.code == myCode }.mapNotNull { it.postName }
            // Sorts post names in natural order; for B, A, C with the user in C, the final order
            // is C, A, B.
            val mapList = originData.groupBy { it.postName }.toSortedMap(compareBy { it }).toMutableMap()
            // Groups of the current technician's posts come first, the rest keep the sorted order
            val newMapList = mutableMapOf<String?, List<TechnicianInfo>?>()
            selfTechPostName.forEach {
                // Moving each of the user's posts to the front removes it from mapList, so putAll
                // adds the remaining posts once, still sorted.
                newMapList[it] = mapList.remove(it)
            }
            newMapList.putAll(mapList)

            // Each post becomes a header that also keeps its members for later expand clicks,
            // paired with the members placed after it.
            val groupList = newMapList.map {
                TechnicianInfo().apply {
                    postName = it.key
                    groupChildList = it.value ?: emptyList()
                } to (it.value ?: emptyList())
            }.toMutableList()
            val itemList = mutableListOf<TechnicianInfo>()
            groupList.forEach {
                itemList.add(it.first.apply { itemType = 1 })
                if (dataMapList[it.first.postName.getOe()] != false) itemList.addAll(it.second)
            }
            dataList.clear()
            dataList.addAll(itemList)
            val newData = ArrayList(dataList)
            lifecycleScope.launch(Dispatchers.Main) {
                // Hands the adapter a fresh copy so DiffUtil compares against the previous list,
                // then ends any pull-to-refresh.
                adapter.setDiffNewData(newData)
                layout_refresh.isRefreshing = false
            }
        }
    }

    private fun loadData() {
        TechRepository.shared().loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.close()
    }

    fun getMalRes(code: String?): Int {
        // Picks the alternate icon for the current user's own code.
        return if (code == this.getUser().code) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_male
    }

    fun getFemalRes(code: String?): Int {
        return if (code == this.getUser().code) R.mipmap.icon_sex_female_2 else R.mipmap.icon_sex_female
    }

    private fun getWorkTypeStrColor(code: String?): Int {
        // White for the current user's code, otherwise the normal colour; the next two helpers
        // follow the same rule with other defaults.
        return if (code == getMe().getUser().code) R.color.white else R.color.color_normal
    }

    private fun getTechCodeColorRes(code: String?): Int {
        return if (code == getMe().getUser().code) R.color.white else R.color.color_title
    }

    private fun getTechRankingColorRes(code: String?): Int {
        return if (code == getMe().getUser().code) R.color.white else R.color.color_4A4A4A
    }

    private fun techStatusColorRes(status: Int?, code: String?): Int {
        // The current user always gets white; for others each status value maps to a fixed colour,
        // with grey for unlisted or null values.
        return if (code == this@TechRankingActivity.getUser().code) R.color.white else
            when (status) {
                2 -> R.color.color_green
                3 -> R.color.color_9013FE
                4 -> R.color.color_F5A623
                5 -> R.color.color_D0021B
                6 -> R.color.color_D0021B
                7 -> R.color.color_3D31DE
                else -> R.color.color_9B9B9B
            }

    }

}
