/*
 * Shows shift groups as a vertical list, each row holding a three-column grid of technicians.
 * Persons can be dragged between rows, tapped to select, or moved in bulk by swapping two shifts.
 * loadData fetches shifts and their persons on an IO coroutine and hands them to updateClassicList
 * on the main thread. Drag handling runs through dragHelper, which sees every touch in
 * dispatchTouchEvent, while scaleHelper zooms the whole panel on a double tap. Selections live in
 * exchageDataList, which both the cell binder and the cancel and confirm buttons read.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.freelib.multiitem.adapter.BaseItemAdapter
import com.freelib.multiitem.adapter.holder.BaseViewHolder
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager
import com.freelib.multiitem.helper.ItemDragHelper
import com.freelib.multiitem.helper.ViewScaleHelper
import com.freelib.multiitem.item.UniqueItemManager
import com.freelib.multiitem.listener.OnItemDragListener
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.decoration.SpaceDividerDecoration
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.pickerClassic
import kotlinx.android.synthetic.main.activity_manager_classic.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManagerTechClassicActivity() : BaseActivity(R.layout.activity_manager_classic) {

    /**
     * Picker handlers fill these two shifts, and both must be set before a swap starts.
     */
    var swapFromClass: RetClassicModel? = null
    var swapToClass: RetClassicModel? = null

    private lateinit var horizontalRecycler: RecyclerView
    private lateinit var scaleHelper: ViewScaleHelper
    lateinit var dragHelper: ItemDragHelper
    lateinit var adapter: BaseItemAdapter

    var loading: DialogLifeCycle? = null
    /**
     * onDragFinish looks up the drop target here by outer row index, so this list must keep the
     * same order as the rows in dataList.
     */
    val originDataList = mutableListOf<RetClassicModel>()

    val dataList = mutableListOf<UniqueItemManager>()
    /**
     * Technicians the user has tapped, matched by id when cells are bound and sent to the exchange
     * screen on confirm.
     */
    val exchageDataList = mutableListOf<RetDataPerson>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the action bar down by the status bar height so it is not drawn under the status
        // bar.
        val marginLayoutParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerTechClassicActivity)

        layoutActionBar.layoutParams = marginLayoutParams
        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        view_add_classic.onClick {
            jump(ManagerClassicAddedEditActivity::class.java)
        }

        layout_swap_from.onClick {
            pickerClassic(2, swapFromClass, false, SwapFromSelectedHandler(this@ManagerTechClassicActivity))
        }

        layout_swap_to.onClick {
            pickerClassic(2,swapToClass, false,SwapToSelectedHandler(this@ManagerTechClassicActivity))
        }

        // Checks that both shifts are chosen before calling swapClassic, which checks again.
        layout_swap.onClick {
            if (swapFromClass==null || swapToClass==null){
                this@ManagerTechClassicActivity.showToast("请选择需要对调的班次")
            }else {
                swapClassic()
            }
        }

        view_ensure.onClick {
            if (exchageDataList.isEmpty()) {
                this@ManagerTechClassicActivity.showToast("请选择需要换班的技师")
            } else {
                exchangedClassic()
            }
        }


        horizontalRecycler =
            this.findViewById<RecyclerView>(R.id.rv_parent).apply {
                this.addItemDecoration(
                    SpaceDividerDecoration(
                        Color.parseColor("#F3F4F6"),
                        getDp(10)
                    )
                )
                // Sets the RecyclerView's adapter and also stores it in the activity's adapter
                // field, fed from dataList.
                adapter = BaseItemAdapter().apply {
                    setDataItems(dataList)
                    this@ManagerTechClassicActivity.adapter = this
                }
                layoutManager = LinearLayoutManager(
                    this@ManagerTechClassicActivity,
                    RecyclerView.VERTICAL,
                    false
                )
            }

        //recycler拖拽插入
        dragHelper = ItemDragHelper(horizontalRecycler).apply {
            setOnItemDragListener(OnBaseDragListener())
        }

        //放大缩小布局辅助
        scaleHelper = ViewScaleHelper().apply {
            setContentView(panel_content)
            addVerticalView(horizontalRecycler)
        }

        // Cell colours are worked out only at bind time, so after clearing the selection each
        // row's inner adapter must be told to rebind. The cast needs every item in dataList to use
        // a RecyclerViewManager.
        view_cancel.onClick {
            exchageDataList.clear()
            //刷新数据
            dataList.forEach {
                (it.viewHolderManager as RecyclerViewManager).baseItemAdapter?.notifyDataSetChanged()
            }
            text_sel_count.text = "已选 ${exchageDataList.size}"
        }

        doubleTapToggleScale()
        loadData()

        // After a successful swap, the old selection is dropped before reloading so no stale ids
        // stay highlighted.
        busListen(Bus.CODE_CLASS_SWAP_SUCCEED){
            exchageDataList.clear()
            text_sel_count.text = "已选 ${exchageDataList.size}"
            loadData()
        }
        busListen(Bus.CODE_CLASS_UPDATE_SUCCEED){
            loadData()
        }
    }

    fun loadData() {

        // Builds the progress dialog on first use and shows the same instance again on later
        // loads.
        if (loading == null) {
            loading = this.dialogProgress()
        } else {
            loading?.show()
        }


        lifecycleScope.launch(Dispatchers.IO) {
            //获取班次列表
            val list = arrayListOf<RetClassicModel>().apply {
                // Calling await right after async runs the requests one at a time. A null result
                // becomes an empty list, so the extra entry below is still added.
                val classicList = async { ClassicListLoader(this@ManagerTechClassicActivity)()?.retData }.await() ?: emptyList()
                addAll(classicList)
            }
            //未排班
            list.add(RetClassicModel().apply {
                this.id = ""
                this.name = "未排班技师"
            })
            // Loads persons once per shift, in turn. Each result keeps only persons whose classId
            // equals this shift's id and whose deptId is 2.
            list.forEach {
                val personList = async {
                    this@ManagerTechClassicActivity.loadPersons(it)
                }.await()
                it.personList = personList?.filter { s : RetDataPerson-> it.id==s.classId  && s.deptId == 2}
            }

            withContext(Dispatchers.Main){
                this@ManagerTechClassicActivity.updateClassicList(list)
            }
        }
    }

    /**
     * Rejects a missing pair or two shifts with the same id. Otherwise it sends the from request,
     * then the to request, and passes both results to SwapClassicTask on the main thread.
     */
    private fun swapClassic(){
        if (swapToClass==null || swapFromClass==null) {
            this.showToast("请选择需要对调的班次")
        }else{
            if (swapToClass!!.id == swapFromClass?.id) {
                this.showToast("对调的班次不能相同")
                return
            }

            if (loading==null) {
                loading = this.dialogProgress()
            } else {
                loading?.show()
            }

            lifecycleScope.launch(Dispatchers.IO){

                val model1 = async { SaveSwapFromClassRequest(this@ManagerTechClassicActivity)() }.await()
                val model2 = async { SaveSwapToClassRequest(this@ManagerTechClassicActivity)() }.await()

                withContext(Dispatchers.Main) {
                    SwapClassicTask(model1, model2,this@ManagerTechClassicActivity)()
                }

            }
        }
    }

    private fun exchangedClassic() {
        if (exchageDataList.isEmpty()) {
            this.showToast("请选择需要换班的技师")
            return
        }
        // Sends the selected persons as a parcelable list under the key exchageDataList.
        jump(ManagerClassicExchangeActivity::class.java, Bundle().apply {
            putParcelableArrayList("exchageDataList", exchageDataList.toArrayList())
        })
    }

    private fun doubleTapToggleScale() {
        //双击缩放
        val detector = GestureDetector(this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    scaleHelper.toggleScaleModel()
                    return super.onDoubleTap(e)
                }
            })
        // Returns the detector's result, so the RecyclerView only reports a touch as used when the
        // detector does.
        horizontalRecycler.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The drag helper gets each event first. When it consumes the event, normal dispatch to
        // child views is skipped.
        return dragHelper.onTouch(ev!!) || super.dispatchTouchEvent(ev)
    }

    /**
     * 递归组件的拖拽监听
     */
    inner class OnBaseDragListener : OnItemDragListener() {
        /**
         * While zoomed, drag positions are computed with the panel's current scale so the dragged
         * view follows the finger.
         */
        override fun getScale(): Float {
            //获取缩放大小
            return if (scaleHelper.isInScaleMode) scaleHelper.scale else super.getScale()
        }

        override fun onDragFinish(
            recyclerView: RecyclerView,
            itemRecyclerPos: Int,
            itemPos: Int
        ) {
            super.onDragFinish(recyclerView, itemRecyclerPos, itemPos)
            // A drop back into the row where the drag started saves nothing.
            if (originalRecyclerPosition == itemRecyclerPos) return
            val targetRecycler = originDataList[itemRecyclerPos]
            //保存拖拽结果
            val persons = if ((dragItemData as? RetDataPerson) != null) listOf(dragItemData as RetDataPerson) else emptyList()
            this@ManagerTechClassicActivity.netClient.savePersonClass(targetRecycler.id,persons).sub(ClassicDragSaveResult(this@ManagerTechClassicActivity))

        }

    }

    /**
     * 列表嵌套child布局
     * recyclerview嵌套recyclerview
     */
    inner class RecyclerViewManager(val classic:RetClassicModel) :
        BaseViewHolderManager<UniqueItemManager>() {

        /**
         * Kept so the cancel button can refresh this row's grid without rebuilding the outer list.
         */
        var baseItemAdapter : BaseItemAdapter?=null

        /**
         * The inner grid is built and given the shift's persons once, when the holder is created.
         * It is also registered with scaleHelper so it scales with the panel and can take drops.
         */
        override fun onCreateViewHolder(holder: BaseViewHolder) {
            super.onCreateViewHolder(holder)
            val itemView = holder.itemView
            itemView.layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT
            //递归添加支持拖拽布局
            this@ManagerTechClassicActivity.scaleHelper.addVerticalView(itemView)
            getView<RecyclerView>(itemView, R.id.item_group_recycler)
                .apply {
                    // groupitemview 三列
                    layoutManager = GridLayoutManager(itemView.context, 3)
                    baseItemAdapter = BaseItemAdapter().apply {
                        register(RetDataPerson::class.java, TextViewDragManager())
                        setDataItems(classic.personList?: ArrayList<RetDataPerson>())
                    }

                    adapter = baseItemAdapter
                    // Long press starts a drag through ClassicDragLongClick, and a tap toggles
                    // selection through ClassicPersonSelectClick, which gets this manager as well.
                    baseItemAdapter?.setOnItemLongClickListener(ClassicDragLongClick(this@ManagerTechClassicActivity))
                    baseItemAdapter?.setOnItemClickListener(ClassicPersonSelectClick(this@ManagerTechClassicActivity, this@RecyclerViewManager))
                }

        }

        override fun onBindViewHolder(holder: BaseViewHolder, data: UniqueItemManager) {

            // The empty placeholder shows when personList is null or has no entries.
            getView<View>(holder, com.saas.xyu.R.id.layout_empty).visibility = if (classic.personList?.isEmpty()?:true) View.VISIBLE else View.GONE

            // The header shows the name followed by start-end only when both times pass the empty
            // check. Otherwise it shows the name alone.
            getView<TextView>(holder.itemView, R.id.item_group_name).text = if (!isEmpty(getOe(classic.sTime)) && !isEmpty(getOe(classic.eTime))){
                getOe(classic.name) + " "+ getOe(classic.sTime) + "-"+getOe(classic.eTime)
            } else {
                getOe(classic.name)
            }


            // Tapping the row title opens editing for this row's shift through ClassicEditClick.
            getView<View>(holder.itemView, R.id.layout_title).onClick {
                ClassicEditClick(this@ManagerTechClassicActivity, this@RecyclerViewManager).invoke(it)
            }

        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_layout_classic_recycler
        }

    }

    /**
     * 可拖拽的textview
     */
    inner class TextViewDragManager() : BaseViewHolderManager<RetDataPerson>() {

        override fun onBindViewHolder(holder: BaseViewHolder, data: RetDataPerson) {
            val layoutContent = getView<View>(holder, com.saas.xyu.R.id.layout_content)
            val textCode = getView<TextView>(holder, R.id.text_code)
            val textName = getView<TextView>(holder, com.saas.xyu.R.id.text_name)
            val imageSex = getView<ImageView>(holder, R.id.image_sex)


            textCode.text = getOe(data.code)
            textName.text = getOe(data.name)

            // A cell counts as selected when any entry in exchageDataList has the same id, which
            // gives it the accent background, white text and the second set of sex icons.
            val exchangedPerson = this@ManagerTechClassicActivity.exchageDataList.find { it.id == data.id }
            val selected = exchangedPerson != null
            layoutContent.setBackgroundColor(Color.parseColor(if (selected) "#3D31DE" else "#F5F5F5"))
            textCode.setTextColor(if (selected) Color.parseColor("#FFFFFF") else Color.parseColor("#9B9B9B"))
            textName.setTextColor(if (selected) Color.parseColor("#FFFFFF") else Color.parseColor("#9B9B9B"))
            if (selected){
                // A sex value of 1 picks the male icon, and any other value picks the female one.
                imageSex.setBackgroundResource(if (data.sex == 1) R.mipmap.icon_sex_male_2 else R.mipmap.icon_sex_female_2)
            }else{
                imageSex.setBackgroundResource(if (data.sex == 1) R.mipmap.icon_sex_male else R.mipmap.icon_sex_female)
            }
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_lalyout_classic_tech
        }
    }

}
