/*
 * Shows a dialog for picking a room, or with type 0 a room or an area, and passes the pick to
 * onSelect when the user submits. newInstance puts title and type into the arguments and sets the
 * callback, and onCreate reads them back. onCreateDialog then builds the layout and adds two child
 * list fragments that share one MutableSharedFlow. The search key, the current tab and the current
 * selection live in local variables that the listeners close over. Each value collected from the
 * flow becomes the selection and is pushed back into both lists.
 */
package com.torvivo.www.utils.picker

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.onClick
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 选择区域或房间
 */
class AreaOrRoomDialogFragment : DialogFragment() {

    var title: String = ""
    /**
     * Only 1 hides the tab row; every other value shows both tabs.
     */
    var type: Int = 0//0:选择 区域/房间  1：选择 房间
    /**
     * Handed over by newInstance; it can't go into the arguments, so a dialog the fragment manager
     * re-creates has none.
     */
    var onSelect: ((model: RoomModel?, area: AreaModel?) -> Unit)? = null

    companion object {
        /**
         * type defaults to 0, so both tabs show unless the caller passes 1.
         */
        fun newInstance(title: String, type: Int = 0, onSelect: (model: RoomModel?, area: AreaModel?) -> Unit) =
            AreaOrRoomDialogFragment().also {
                it.arguments = Bundle().apply {
                    putString("title", title)
                    putInt("type", type)
                }
                it.onSelect = onSelect
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A dialog the fragment manager re-creates has no onSelect: it closes instead of offering a
        // pick that would go nowhere, so the lists saved in its state aren't brought back either.
        super.onCreate(if (onSelect == null) null else savedInstanceState)
        // With no arguments, title stays "" and type stays 0.
        arguments?.let {
            title = it.getString("title", "")
            type = it.getInt("type", 0)
        }
        // This runs after the arguments are read, so the fields are set before the dismiss.
        if (onSelect == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return pickerCustomDialog(R.layout.picker_layout_area_or_room) {
            val builder = this
            builder.setText(R.id.dialog_base_title, title)
            val textHint = builder.findDialogView<TextView>(com.saas.xyu.R.id.text_hint)
            val editSearch = builder.findDialogView<EditText>(R.id.edit_search)
            val editSearchView = builder.findDialogView<View>(R.id.edit_search)
            val layoutRootTab = builder.findDialogView<View>(R.id.layout_root_tab)
            val layoutContent = builder.findDialogView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
            val imageRoomBg = builder.findDialogView<AppCompatImageView>(R.id.image_room_bg)
            val imageRoom = builder.findDialogView<AppCompatImageView>(R.id.image_room)
            val textRoom = builder.findDialogView<AppCompatTextView>(R.id.text_room)
            val imageAreaBg = builder.findDialogView<AppCompatImageView>(R.id.image_area_bg)
            val imageArea = builder.findDialogView<AppCompatImageView>(R.id.image_area)
            val textArea = builder.findDialogView<AppCompatTextView>(R.id.text_area)
            textHint.text = if (type == 1) "请选择一个要派工的房间" else "请选择一个要派工的区域/房间"
            // These locals are not saved anywhere; each call to onCreateDialog starts with no
            // selection and an empty key.
            var selTab = 0//当前tab  0：房间  1：区域
            var searchKey = ""//当前搜索条件，切换tab时会用上次的搜索条件
            var selRoom: RoomModel? = null// 当前选中的房间
            var selArea: AreaModel? = null// 当前选中的区域
            // The flow has no replay and a buffer of one. A value emitted while nothing collects
            // is dropped, and a second emit waits until the collector has taken the first.
            val flow = MutableSharedFlow<Pair<RoomModel?, AreaModel?>>(0, 1, BufferOverflow.SUSPEND)
            // The room list starts with the empty key and no selection, matching the locals above.
            val roomFragment = OrderRoomFragment.newInstance(searchKey, selRoom, flow)
            val areaFragment = OrderAreaFragment.newInstance(flow)
            // commitNowAllowingStateLoss runs at once, so the hide and show calls below find the
            // room fragment already added.
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container, roomFragment)
                .commitNowAllowingStateLoss()
            //搜索变化，更新内容
            builder.dialog.dialogScope.launch {
                //监听输入框的值变化
                editSearch.getChangeFlow().debounce(150).collectLatest {
                    // debounce(150) sends fast typing such as "a" then "ab" as a single "ab".
                    // collectLatest cancels an update still running when newer text arrives. The
                    // hidden list is updated too, so switching tabs keeps the filter.
                    searchKey = it
                    roomFragment.update(searchKey)
                    areaFragment.update(searchKey)
                }
            }
            //点击搜索框，更新内容
            editSearchView.onClick {
                // This re-sends the stored key at once, without the debounce.
                roomFragment.update(searchKey)
                areaFragment.update(searchKey)
            }
            //选  房间/区域，需要设置tab，type=0时，设置tab的背景等数据，显示两种视图，切换
            if (type != 1) {
                layoutRootTab.visibility = View.VISIBLE
                // The cast requires layout_content to sit in a parent whose layout params carry
                // margins.
                val params = (layoutContent.layoutParams as ViewGroup.MarginLayoutParams)
                params.leftMargin = 12.dp
                params.rightMargin = 12.dp
                params.bottomMargin = 10.dp
                layoutContent.layoutParams = params
                layoutContent.setShadowLimit(5)
                layoutContent.setCornerRadius(10.dp)
                // The area fragment is added, then hidden in a separate commit, so the room list
                // shows first and matches selTab 0.
                childFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, areaFragment)
                    .commitNowAllowingStateLoss()
                childFragmentManager.beginTransaction()
                    .hide(areaFragment)
                    .show(roomFragment)
                    .commitNowAllowingStateLoss()
            }
            //type = 1，则需要去掉tab，默认显示房间列表，屏蔽切换功能
            else {
                layoutRootTab.visibility = View.GONE
                val params = (layoutContent.layoutParams as ViewGroup.MarginLayoutParams)
                params.leftMargin = 0
                params.rightMargin = 0
                params.bottomMargin = 0
                layoutContent.layoutParams = params
                layoutContent.setShadowLimit(0)
                layoutContent.setCornerRadius(0)
                // Here the area fragment is never added to the container.
                childFragmentManager.beginTransaction()
                    .show(roomFragment)
                    .commitNowAllowingStateLoss()
            }
            //监听子项变化
            flow.onEach { (room, area) ->
                selRoom = room
                selArea = area
                // Both lists receive the new selection with the current key, so each one can show
                // what is picked.
                roomFragment.update(searchKey, selRoom)
                areaFragment.update(searchKey, selArea)
            }.launchIn(lifecycleScope)
            //切换tab，房间 和 区域
            imageRoomBg.setOnClickListener {
                // Clicking the tab that is already active does nothing.
                if (selTab == 0) {
                    return@setOnClickListener
                }
                selTab = 0
                editSearch.hint = "搜索房间"
                // The "_s" images and white text mark the active tab; the other tab gets the plain
                // images and grey text.
                imageRoomBg.setImageResource(R.mipmap.ic_order_room_bg_s)
                imageRoom.setImageResource(R.mipmap.ic_order_room_s)
                textRoom.setTextColor(Color.parseColor("#FFFFFF"))
                imageAreaBg.setImageResource(R.mipmap.ic_order_area_bg)
                imageArea.setImageResource(R.mipmap.ic_order_area)
                textArea.setTextColor(Color.parseColor("#4A4A4A"))
                childFragmentManager.beginTransaction()
                    .hide(areaFragment)
                    .show(roomFragment)
                    .commitNowAllowingStateLoss()
            }
            imageAreaBg.setOnClickListener {
                if (selTab == 1) {
                    return@setOnClickListener
                }
                selTab = 1
                editSearch.hint = "搜索区域"
                imageRoomBg.setImageResource(R.mipmap.ic_order_room_bg)
                imageRoom.setImageResource(R.mipmap.ic_order_room)
                textRoom.setTextColor(Color.parseColor("#4A4A4A"))
                imageAreaBg.setImageResource(R.mipmap.ic_order_area_bg_s)
                imageArea.setImageResource(R.mipmap.ic_order_area_s)
                textArea.setTextColor(Color.parseColor("#FFFFFF"))

                // Only visibility changes; both fragments keep their state across tab switches.
                childFragmentManager.beginTransaction()
                    .hide(roomFragment)
                    .show(areaFragment)
                    .commitNowAllowingStateLoss()
            }
            // Cancel closes the dialog without calling onSelect.
            builder.setClick(R.id.dialog_base_cancel) {
                builder.dismiss()
            }
            builder.setClick(R.id.dialog_base_submit) {
                // In room-only mode a chosen area alone is not enough.
                if (type == 1 && selRoom == null) {
                    Toast.makeText(context, "请选择房间", Toast.LENGTH_SHORT).show()
                    return@setClick
                }
                // With type 0 either selection is enough; both can be set if a flow value carries
                // both.
                if (type == 0 && (selRoom == null && selArea == null)) {
                    Toast.makeText(context, "请选择房间或区域", Toast.LENGTH_SHORT).show()
                    return@setClick
                }
                // The callback gets both values as they stand, and either may be null.
                onSelect?.invoke(selRoom, selArea)
                builder.dismiss()
            }
        }
    }
}
