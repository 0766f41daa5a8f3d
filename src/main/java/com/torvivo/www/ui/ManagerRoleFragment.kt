/*
 * Shows a department's role-person list in a RecyclerView, where each row shows code, name, role,
 * phone, discounts and allowed devices, offers a confirmed delete, and opens
 * ManagerRoleEditActivity on tap. The host fills the list through renderUi. Results sent back over
 * the activity's bus either update one row in place or trigger a refresh of the host. dataList is
 * shared by the row callbacks, the bus handler and renderUi.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionManagerRole
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonRoleModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerRoleFragment(val deptId: Int) : BaseFragment(R.layout.fragment_manager_role) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mAdapter = adapterCreate(R.layout.item_layout_manager_role, dataList) {
            onHasItem {
                setText(R.id.item_name, "${personCode.getOe()}(${personName.getOe()})")
                setText(R.id.item_role_name, "角色：${roleName.getOe()}")
                setText(R.id.item_phone, "手机：${personPhone.getOe()}")
                setText(R.id.item_favorable, favourableMoney.getMoney())
                // Discount ratios are scaled by ten and printed with one decimal, so 0.85 shows as
                // "8.5折".
                setText(R.id.item_single_disc, "%.1f折".format(singleDisCount.getOe() * 10))
                setText(R.id.item_whole_disc, "%.1f折".format(wholeDisCount.getOe() * 10))
                // A device flag counts only when it is exactly true, so null counts as not
                // allowed; labels are joined by single spaces, for example PC plus technician
                // gives "PC 技师".
                val device = StringBuilder()
                if (isAllowPC == true) device.append("PC")
                if (isAllowAppBusi == true) device.append(if (device.isNotEmpty()) " 楼面" else "楼面")
                if (isAllowAppTech == true) device.append(if (device.isNotEmpty()) " 技师" else "技师")
                setText(R.id.item_device, device)
                setClick(R.id.layout_delete) {
                    dialogConfirm(msg = "是否确认删除") {
                        // Deletes by the row's id while a progress dialog is shown; the local list
                        // changes only after the server reports success.
                        netClient.removeRolePerson(this@onHasItem.id).dialogProgress(me).sub {
                            if (isSuccess()) {
                                dataList.remove(this@adapterCreate.item)
                                // The item is taken out of dataList and the removal is notified at
                                // this holder's layoutPosition, so the list and the adapter stay
                                // in step.
                                this@adapterCreate.adapter?.notifyItemRemoved(this@adapterCreate.layoutPosition)
                            }
                            showToast(if (isSuccess()) "删除成功" else msg ?: "网络波动，请稍后重试")
                        }
                    }
                }
            }
            onItemClick {
                jump(ManagerRoleEditActivity::class.java, Bundle().apply {
                    putInt("position", this@onItemClick.position)
                    putParcelable("data", this@onItemClick.item)
                    // Sends the personCode of every row the adapter currently holds, passing each
                    // through getOe.
                    putStringArrayList("excludeList", this@adapterCreate.data.map { it.personCode.getOe() }.toArrayList())
                    putInt("deptId", deptId)
                })
            }
        }
        // Until this runs, adapter is null, so a renderUi call made earlier only stores dataList,
        // and the adapter built above picks it up.
        adapter = mAdapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.view_list))
        //监听事件
        (requireActivity() as? BaseActivity)?.bus?.busReceiver?.onEach {
            when (it.code) {
                Bus.CODE_MANAGER_PERSON_ROLE -> {
                    it.msg?.let { msg ->
                        getGSON().fromJson<ActionManagerRole>(msg, object : TypeToken<ActionManagerRole>() {}.type)
                    }?.run {
                        position?.let {
                            // A message that carries a position is matched by personCode rather
                            // than by that position; when no row matches, it is ignored.
                            val editPosition = dataList.indexOfFirst { it.personCode == itemData?.personCode }
                            if (editPosition != -1) {
                                dataList[editPosition] = itemData!!
                                adapter?.notifyItemChanged(editPosition)
                            }
                        } ?: let {
                            (requireActivity() as? ManagerRoleActivity)?.run {
                                // A message without a position starts the host's pull-to-refresh,
                                // but only when the host is a ManagerRoleActivity.
                                findViewById<SmartRefreshLayout>(R.id.view_refresh)?.autoRefresh()
                            }
                        }
                    }
                }
            }
        }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    var adapter: BaseQuickAdapter<PersonRoleModel, EasyHolder<PersonRoleModel>>? = null
    var dataList: MutableList<PersonRoleModel> = mutableListOf()
    fun renderUi(data: List<PersonRoleModel>? = null) {
        // Copies the data into a new list; null gives an empty list, which makes the empty view
        // show.
        dataList = mutableListOf<PersonRoleModel>().apply { addAll(data ?: listOf()) }
        adapter?.let {
            it.setEmptyView(R.layout.empty_data_img2)
            it.setNewInstance(dataList)
        }
    }
}
