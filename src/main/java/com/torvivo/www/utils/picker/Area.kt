/*
 * Offers pickers that can be opened from a fragment or an activity, and the fragment versions pass
 * the call to their host activity. Area-or-room selection shows AreaOrRoomDialogFragment on the
 * activity's fragment manager. Area selection builds a titled dialog around a vertical
 * RecyclerView. It marks items from the preselected list, toggles them on click and, on submit,
 * returns the checked items.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView

/**
 * 区域或房间选择
 */
fun Fragment.pickerAreaOrRoom(
    title: String = "",
    type: Int = 0,
    onSelect: (RoomModel?, AreaModel?) -> Unit,
) = requireActivity().pickerAreaOrRoom(title, type, onSelect)

fun FragmentActivity.pickerAreaOrRoom(
    title: String = "",
    type: Int = 0,
    onSelect: (RoomModel?, AreaModel?) -> Unit,
) = AreaOrRoomDialogFragment.newInstance(title, type, onSelect).show(
    supportFragmentManager,
    "area_or_room_dialog_fragment"
)

/**
 * Returns null and shows nothing when the host activity is not a BaseActivity.
 */
fun BaseFragment.pickerArea(
    selList: List<AreaModel>? = null,
    dataList: List<AreaModel>,
    block: (List<AreaModel>) -> Unit
) = (requireActivity() as? BaseActivity)?.run {
    pickerArea(selList, dataList, block)
}

fun BaseActivity.pickerArea(
    selList: List<AreaModel>? = null,
    dataList: List<AreaModel>,
    block: (List<AreaModel>) -> Unit
) {
    pickerTitle(this, R.layout.simple_rv_vertical, "可下单区域", 267.dp) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        dataList.apply {
            // This writes checked onto the caller's own models, replacing any earlier state. Items
            // are matched by name, so one preselected entry checks every data item with that name.
            forEach { model ->
                model.checked = selList?.any { it.name == model.name }.oe
            }
        }
        adapterCreate(R.layout.picker_item_layout_org, dataList) {
            onHasItem {
                setText(R.id.item_name, name.oe)
                // Only a checked value of true gets the highlight colour. False or null falls to
                // the grey branch.
                setTextColor(
                    R.id.item_name, when (checked) {
                        true -> Color.parseColor("#3D31DE")
                        else -> Color.parseColor("#9B9B9B")
                    }
                )
                setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor("#FFFFFF"))
            }
            onItemClick {
                checkMultiple()
            }
            // This runs at submit time, so block receives whatever items are checked when the user
            // confirms.
            this@pickerTitle.onSubmitDismiss {
                block(data.filter { d -> d.checked })
            }
        }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}
