/*
 * Shows a list of staff and lets the user pick one to send back as a result. Staff with status 1,
 * or already in the split-account list, are refused with a toast instead. renderUi supplies both
 * lists and may run before or after onViewCreated builds the adapter. Each row shows name, phone
 * and a badge whose text and color depend on status.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

class ManagerAccSplitStaffFragment : BaseFragment(R.layout.fragment_manager_acc_split_staff) {


    /**
     * Staff that already have a split account. A click on any item whose id matches one here is
     * refused.
     */
    var splitAccStaffList: MutableList<SplitAccPersonModel> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built from whatever dataList holds at this moment, so data given to
        // renderUi earlier is used.
        adapter = adapterCreate<SplitAccPersonModel, EasyHolder<SplitAccPersonModel>>(
            layoutResId = R.layout.item_layout_manager_acc_split_staff,
            data = dataList,
            apply = {
                onHasItem {
                    setText(R.id.item_name, name.getOe())
                    setText(R.id.item_phone, phone.getOe())
                    // Only status 2 gets the "已认证" label and its color. Every other status, such
                    // as 0 or 3, gets "未认证" and the second color.
                    getView<ShadowLayout>(R.id.layout_audit).setStrokeColor(
                        if (status == 2) Color.parseColor("#21D3B9") else Color.parseColor(
                            "#D0021B"
                        )
                    )
                    setText(
                        R.id.text_audit,
                        if (status == 2) "已认证" else "未认证"
                    )
                    setTextColor(
                        R.id.text_audit,
                        if (status == 2) Color.parseColor("#21D3B9") else Color.parseColor(
                            "#D0021B"
                        )
                    )
                }
                onItemClick {


                    // Selection is refused only for status 1. Any other status goes on to the
                    // duplicate check.
                    if (item.status != 1) {
                        // Matching is by id, so a different object with the same id still counts
                        // as already set up.
                        if (splitAccStaffList.any { it.id == item.id }) {
                            showToast("该员工已设置分账，不允许分账账户设置")
                        } else {
                            val intent = Intent()
                            // The picked item goes back to the caller as the "staff" extra with
                            // RESULT_OK.
                            intent.putExtra("staff", item)
                            me.setResult(Activity.RESULT_OK, intent)
                            me.finish()
                        }

                    } else {
                        showToast("该员工未实名认证，不允许分账账户设置")
                    }
                }
            }
        ).withRecyclerView(requireView().findViewById<RecyclerView>(R.id.view_list))

    }


    private var dataList: MutableList<SplitAccPersonModel> = mutableListOf()
    var adapter: BaseQuickAdapter<SplitAccPersonModel, EasyHolder<SplitAccPersonModel>>? = null

    /**
     * Replaces both lists with fresh copies, treating null as empty. If the adapter does not exist
     * yet, only the lists change.
     */
    fun renderUi(data: List<SplitAccPersonModel>? = null, staffList: List<SplitAccPersonModel>?) {

        splitAccStaffList.clear()
        splitAccStaffList = mutableListOf<SplitAccPersonModel>().apply {
            addAll(staffList ?: emptyList())
        }

        dataList = mutableListOf<SplitAccPersonModel>().apply {
            addAll(data ?: emptyList())
        }
        adapter?.setEmptyView(R.layout.empty_data_img2)
        adapter?.setNewInstance(dataList)
    }
}
