package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.itemCancel
import com.torvivo.www.utils.picker.itemCancelDonate
import com.torvivo.www.utils.picker.itemCancelPackage
import com.torvivo.www.utils.picker.itemChangClockType
import com.torvivo.www.utils.picker.itemChangInvite
import com.torvivo.www.utils.picker.itemChange
import com.torvivo.www.utils.picker.itemChangeClockTime
import com.torvivo.www.utils.picker.itemChangeCount
import com.torvivo.www.utils.picker.itemChangePrice
import com.torvivo.www.utils.picker.itemChangeSex
import com.torvivo.www.utils.picker.itemChangeTech
import com.torvivo.www.utils.picker.itemClockAdd
import com.torvivo.www.utils.picker.itemClockUpDown
import com.torvivo.www.utils.picker.itemDonate
import com.torvivo.www.utils.picker.itemSelectTech
import com.torvivo.www.utils.picker.itemTrans
import com.torvivo.www.utils.picker.itemTransRoom

/**
 * Sets up one entry of a consume row's action grid in a room or hand card detail: its name, and a
 * tap, once the APP_LP_XF permission is granted, closes the grid and runs that action on the
 * consume (the same actions the detail screen's own menu runs).
 */
class ConsumeMenuBinder(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem { name: String -> holder.setText(R.id.item_menu_txt, name) }
        holder.onItemClick { row: ItemModel<String> ->
            activity.authCheck("APP_LP_XF") { runAction(row.item) }
        }
    }

    private fun runAction(name: String) {
        activity.currentShow = -1
        activity.adapterConsume?.notifyDataSetChanged()
        when (name) {
            "换项目" -> activity.itemChange(consume)
            "改上钟时间" -> activity.itemChangeClockTime(consume)
            "改数量" -> activity.itemChangeCount(consume)
            "改上钟类型" -> activity.itemChangClockType(consume)
            "选派技师" -> activity.itemSelectTech(consume)
            "上钟" -> activity.itemClockUpDown(consume, true)
            "下钟" -> activity.itemClockUpDown(consume, false)
            "加钟" -> activity.itemClockAdd(consume)
            // Changing the technician needs one assigned.
            "换技师" -> if (consume.techCode.isNullOrEmpty()) activity.dialog("暂无技师") else activity.itemChangeTech(consume)
            "换男女" -> activity.itemChangeSex(consume)
            "改价格" -> activity.itemChangePrice(consume)
            "换推销员" -> activity.itemChangInvite(consume)
            "取消套餐" -> activity.itemCancelPackage(consume)
            "通知转房" -> activity.itemTransRoom(consume)
            "退单" -> activity.itemCancel(consume)
            // Room screens transfer between rooms; the hand card screen is the one detail that is not.
            "转单" -> activity.itemTrans(arrayOf(consume), activity !is HandManagerDetailActivity)
            "赠单" -> activity.itemDonate(consume)
            "取消赠单" -> activity.itemCancelDonate(consume)
        }
    }
}
