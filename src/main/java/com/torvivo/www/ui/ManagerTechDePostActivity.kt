/*
 * Shows a screen where a manager sets up the technical-briefing items for each secondary post. The
 * primary post record ("data") and an optional position come in from the intent. In onCreate the
 * grid is wired up and a refresh is started, and that refresh is the first load. loadData fetches
 * the item list for categories 1 and 2, groups it by category and rebuilds extraList. It then
 * calls initDataList, which flattens everything into dataList and hands it to the adapter. The add
 * button opens a post picker, and the confirm button runs a save on the IO dispatcher behind a
 * progress dialog.
 */
package com.torvivo.www.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerPost
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.SortedMap

import kotlin.comparisons.compareBy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 管理者-设置技术交底-选择岗位界面
 *
 */
class ManagerTechDePostActivity : BaseActivity(R.layout.activity_manager_tech_de_post) {

    //技术交底主要岗位信息
    var itemData: RetDataPerson? = null

    /**
     * Stays null when the intent carries no "position", because the -1 default is mapped to null.
     */
    var position: Int? = null

    //副岗信息列表
    val extraList = mutableListOf<RetDataPerson>()
    /**
     * Flat rows shared by the adapter, the span lookup and the item decoration. itemType 2 is a
     * post header, 1 is a category title and 0 is an item cell, so indices here must match adapter
     * positions.
     */
    val dataList = mutableListOf<PersonItem>()

    /**
     * Null until onCreate builds it, so initDataList reaches it through safe calls.
     */
    private var adapter: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>? = null

    //服务端字典
    var dataGroup: SortedMap<Int, List<PersonItem>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Pushes the action bar down by the status bar height so it does not sit under the
            // status bar.
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerTechDePostActivity)
        }.let {
            // Assigns the params back so the view picks up the new margin.
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = it
        }

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        itemData = intent.getParcelableExtra("data")

        position = intent.getIntExtra("position", -1)
            .let {
                if (it == -1) {
                    null
                } else {
                    it
                }
            }

        (findViewById<RecyclerView>(R.id.view_list).layoutManager as? GridLayoutManager)?.apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Item cells take one span and title and header rows take two, so cells pair
                    // up side by side.
                    return if (dataList[position].itemType == 0) {
                        1
                    } else {
                        2
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.view_list).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (dataList.isEmpty()) return
                val index: Int = parent.getChildAdapterPosition(view)
                // A view that is being removed or animated can report NO_POSITION and gets no
                // offsets.
                if (index == RecyclerView.NO_POSITION) return
                when (dataList[index].itemType) {
                    0 -> {
                        //左右留有间距
                        val mod = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: (index % 2)
                        outRect.left = if (mod == 0) getDp(27) else getDp(0)
                        outRect.right = if (mod == 0) getDp(0) else getDp(27)
                        val category = dataList[index].category
                        // Category 2 cells get a 16dp bottom gap on the last row before the next
                        // post header, and also when fewer than two rows follow. For example, with
                        // cells at 10 and 11 and a header at 12, cell 11 sees the header at
                        // index+1 and cell 10 sees it at index+2. A cell with two more cells after
                        // it gets 0.
                        if (category == 2) {
                            //下方分割线高度
                            if ((index + 1) < dataList.size && dataList[index + 1].itemType == 2) {
                                outRect.bottom = getDp(16)
                            } else if ((index + 2) < dataList.size && dataList[index + 2].itemType == 2) {
                                outRect.bottom = getDp(16)
                            } else if (((index + 1) < dataList.size) && ((index + 2) < dataList.size)) {
                                outRect.bottom = getDp(0)
                            } else {
                                outRect.bottom = getDp(16)
                            }
                        } else {
                            outRect.bottom = getDp(0)
                        }
                    }

                    // Title rows are inset 27dp on both sides.
                    1 -> {
                        outRect.left = getDp(27)
                        outRect.right = getDp(27)
                    }

                    else -> {
                        // Post header rows span edge to edge.
                        outRect.left = getDp(0)
                        outRect.right = getDp(0)
                    }
                }
            }
        })

        // Maps each itemType to its row layout, with binding for all types done by
        // PersonItemBinder.
        adapter = multiItemAdapterCreate(
            arrayOf(
                Pair(2, R.layout.item_layout_manager_tech_depost),
                Pair(1, R.layout.item_layout_manager_tech_title),
                Pair(0, R.layout.item_layout_manager_tech_item)
            ),
            dataList
        ) {
            onHasItem(PersonItemBinder(this, this@ManagerTechDePostActivity))
        }.withRecyclerView(
            findViewById(R.id.view_list)
        )

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        // autoRefresh fires the refresh listener, so this is also what triggers the initial
        // loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        findViewById<AppCompatTextView>(R.id.view_add_depost).onClick {
            // Passes the picker the primary post id followed by every current extra post id.
            // PostSelectedCallback receives the result.
            pickerPost(
                2,
                null,
                (listOf(
                    PostModel().apply {
                        id = itemData?.postId
                    }
                ) + extraList.map { item ->
                    PostModel().apply {
                        id = item.postId
                    }
                }),
                false,
                PostSelectedCallback(this@ManagerTechDePostActivity)
            )
        }

        findViewById<ShadowLayout>(R.id.view_ensure).onClick {
            // The dialog is shown on the main thread before the launch. It is then handed to
            // SavePersonsCoroutine, which runs on IO with the launched scope.
            dialogProgress().also {
                it.show()
            }.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    SavePersonsCoroutine(this@ManagerTechDePostActivity, it)(this)
                }
            }
        }
    }

    private fun loadData() {
        // Requests items for categories 1 and 2.
        netClient.getItemList(
            intArrayOf(1, 2)
        ).sub {
            // The response is processed on Main because it touches the lists that the adapter
            // reads.
            lifecycleScope.launch(Dispatchers.Main) {
                // Null entries are dropped and the rest is keyed by category.getOe() in ascending
                // order. A null retData leaves dataGroup null, so only post header rows get built.
                dataGroup = this@sub.retData?.filterNotNull()?.groupBy {
                    it.category.getOe()
                }?.toSortedMap(compareBy { it })
                // Each load replaces extraList with entries from itemData's extraList.
                extraList.clear()
                itemData?.extraList?.forEach {
                    this@ManagerTechDePostActivity.extraList.add(it.copy())
                }
                initDataList()
            }
        }
    }

    /**
     * For each extra post it adds a header row, then a title row and its item rows for every
     * category key. Every row is stamped with that post's postId, and the adapter list is swapped
     * on Main at the end.
     */
    suspend fun initDataList() {
        dataList.clear()
        extraList.forEachIndexed {
                index,
                postItem2,
            ->
            //版块索引
            PersonItem(null, null, null, null).apply {
                // The header label is the prefix, the zero-based index and the postName, so the
                // first extra post is shown with 0.
                name = "副岗$index：${postItem2.postName}".toString()
                postId = postItem2.postId
                itemType = 2
            }.let {
                dataList.add(it)
            }
            dataGroup?.forEach {
                val title = it.key
                val list = it.value
                PersonItem(null, null, title, null).apply {
                    name = title.let {
                        when (it) {
                            // Key 1 gets the primary label and any other key gets the secondary
                            // one.
                            1 -> "主项目"
                            else -> "附项目"
                        }
                    }.toString()
                    itemType = 1
                    postId = postItem2.postId
                }.let { item ->
                    dataList.add(item)
                }
                // The category's items are copied once per post, and each copy carries this post's
                // postId.
                list.map { item ->
                    item.copy().also {
                        it.postId = postItem2.postId
                    }
                }.also { temp ->
                    dataList.addAll(
                        temp
                    )
                }
                // Resets selItemList from itemList. This runs once per category key, and when
                // dataGroup is null or empty the list is left as it was.
                postItem2.selItemList.clear()
                postItem2.selItemList.addAll(
                    postItem2.itemList?.map { item ->
                        item.copy()
                    } ?: listOf()
                )
            }
        }
        withContext(Dispatchers.Main) {
            // The empty view appears when dataList ends up empty, and finishRefresh stops the
            // pull-to-refresh spinner.
            adapter?.setEmptyView(R.layout.empty_data_img4)
            adapter?.setList(dataList)
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }
}
