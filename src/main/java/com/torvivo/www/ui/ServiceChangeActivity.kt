/*
 * Lets a technician swap the item on an existing consumption record for another. The original
 * price, duration, name and price type arrive in the launching intent. Picking a new item is gated
 * by one of two authorities, chosen by whether the swap lowers or raises the price. The chosen
 * item lives in a local variable shared by the picker callback and the submit handler. Submit
 * sends a ReqChangeItemModel through netClient.changeItem and closes the screen on success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.getDuring
import com.torvivo.www.utils.picker.pickerItemList
import kotlinx.android.synthetic.main.activity_service_change.*

class ServiceChangeActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_change)
        setTitleActivity("更换项目")

        val price = intent.getStringExtra("price")
        // Defaults to 1 when absent; it selects which of the item's prices priceByType returns,
        // both for comparison and display.
        val type = intent.getIntExtra("type", 1)
        // Captured by both choose() and the submit closure, so a pick made in the picker is what
        // submit later sends.
        var newItem: PersonItem? = null

        fun choose() {
            pickerItemList(newItem, isAll = false, techCode = user.code) { _, item ->
                val els = getDoubleValue(price) > getOe(item?.priceByType(type))
                // Deferred so newItem and the display change only after the authority check
                // passes; a refused pick keeps the previous selection.
                val doIt = {
                    newItem = item
                    newItem.run {
                        service_change_during_new.text = "%d分钟".format(this?.getDuring())
                        service_change_price_new.text = "￥${this?.priceByType(type)}"
                        service_change_name_new.text = this?.itemName ?: this?.name.getOe1()
                        // A null item shows the empty chooser row and hides the new-item panel; a
                        // real item does the reverse.
                        service_change_item.visibility = if (null == this) View.VISIBLE else View.GONE
                        service_change_new.visibility = if (null == this) View.GONE else View.VISIBLE
                    }
                }
                if (els) {// 高价项目换低价项目
                    if (hasAuth("APP_JSD_CZ_GDH")) {
                        doIt()
                    } else {
                        dialog("暂无高价项目换低价项目的权限")
                    }
                } else {// 低价项目换高价项目
                    if (hasAuth("APP_JSD_CZ_HXM")) {
                        doIt()
                    } else {
                        dialog("暂无低价项目换高价项目的权限")
                    }
                }
            }
        }

        // Both the empty row and the filled panel reopen the picker, passing the current newItem,
        // so the selection can be changed again.
        service_change_item.onClick { choose() }
        service_change_new.onClick { choose() }


        service_change_name.text = intent.getStringExtra("name")
        service_change_during.text = "${intent.getStringExtra("during")}分钟"
        service_change_price.text = "￥$price"
        service_change_submit.onClick {
            // Submit is blocked until some item has been accepted through doIt.
            if (null == newItem) {
                showToast("请选择更换项目")
                return@onClick
            }
            dialog("是否更换项目") {
                ReqChangeItemModel(me).run {
                    consumeId = intent.getStringExtra("id_consume")
                    // Prefers itemId and falls back to id when itemId is null.
                    itemId = newItem?.itemId ?: newItem?.id
                    operator = user.name
                    salesCode = user.code
                    // Sent as whether the user holds the price-lowering authority, whichever
                    // direction this swap takes.
                    changeForLowAuth = hasAuth("APP_JSD_CZ_GDH")
                    netClient.changeItem(this).dialogProgress(me).sub {
                        if (isSuccess(this@ServiceChangeActivity)) {
                            finish()
                        }
                    }
                }
            }
        }

    }
}
