/*
 * Shows a list of people with name, code and post, phone, a status label and a switch, and keeps
 * the list in step with edits. The host calls renderUi to replace the list, and onViewCreated
 * builds the adapter over dataList and binds it to the RecyclerView. Tapping a row opens
 * ManagerFloorEditActivity, and results come back as CODE_MANAGER_PERSON notices on the activity
 * bus. A notice either replaces one row or starts a pull refresh, and it is collected in the view
 * lifecycle scope, so collection stops when the view is destroyed.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dial
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerFloorFragment : BaseFragment(R.layout.fragment_manager_floor) {

    /**
     * renderUi replaces this list as a whole, and the bus handler indexes into it, so it has to be
     * the same list the adapter holds.
     */
    var dataList = arrayListOf<RetDataPerson>()
    var adapter: BaseQuickAdapter<RetDataPerson, EasyHolder<RetDataPerson>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = adapterCreate<RetDataPerson>(
            R.layout.item_layout_manager_floor,
            dataList
        ) {
            onHasItem {
                val mData = this
                setText(R.id.item_name, mData.name.oe)
                setText(R.id.item_code_post, "【${mData.code.oe}】${mData.postName.oe}")
                setText(R.id.item_phone, mData.phone.oe)
                // A null isJob counts the same as false, so it gets the second label and the gray
                // color here and an unchecked switch below.
                setText(R.id.item_state, if (mData.isJob == true) "在职" else "离职")
                setTextColor(
                    R.id.item_state,
                    Color.parseColor(if (mData.isJob == true) "#3D31DE" else "#9B9B9B")
                )
                (getView(R.id.item_switch) as SwitchButton).let {
                    it.setChecked(mData.isJob ?: false)
                    // Reads layoutPosition when the switch is toggled rather than when the row is
                    // bound, so the index still matches after rows shift.
                    it.setOnCheckedChangeListener { v, isChecked ->
                        val pos = layoutPosition
                        toggleState(pos, it)
                    }
                }
                setClick(R.id.item_phone) {
                    // When phone is null, tapping it does nothing.
                    mData.phone?.let { phone ->
                        dial(context, phone)
                    }
                }
            }
            onItemClick {
                val bundle = Bundle()
                // The edit screen receives the row index under "position" and the item under
                // "data".
                bundle.putInt("position", position)
                bundle.putParcelable("data", item)
                jump(ManagerFloorEditActivity::class.java, bundle)
            }
        }
        this.adapter = adapter.withRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.view_list)
        )
        // Updates the edited person in place, or refreshes the whole list when no position is given
        (requireActivity() as? BaseActivity)?.let { activity ->
            activity.bus.busReceiver
                .onEach { notice ->
                    when (notice.code) {
                        Bus.CODE_MANAGER_PERSON -> {
                            notice.msg?.let { msg ->
                                val mData =
                                    GSON.fromJson<ActionManagerPerson>(
                                        msg,
                                        object : TypeToken<ActionManagerPerson>() {}.type
                                    )
                                mData?.let {
                                    // Only whether position is null matters here, because the row
                                    // is found by matching code. For example, an edit for code C7
                                    // that sits at index 4 replaces index 4 and redraws only that
                                    // row. If no code matches, nothing changes.
                                    mData.position?.let { position ->
                                        val pos =
                                            dataList.indexOfFirst { it.code == mData.itemData?.code }
                                        if (pos != -1) {
                                            dataList[pos] = mData.itemData!!

                                            this.adapter?.notifyItemChanged(pos)
                                        }
                                    } ?: run {
                                        (requireActivity() as? ManagerFloorActivity)?.run {
                                            // A notice without a position starts a pull refresh,
                                            // but only when the host activity is a
                                            // ManagerFloorActivity.
                                            findViewById<SmartRefreshLayout>(R.id.view_refresh)?.autoRefresh()
                                        }

                                    }
                                }
                            }
                        }

                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    fun renderUi(data: List<RetDataPerson>? = null) {
        // Copies the input, so later bus edits to dataList leave the caller's list alone. A null
        // input becomes an empty list, and the adapter then shows the empty view.
        val copy = arrayListOf<RetDataPerson>()
        copy.addAll(data ?: emptyList())
        dataList = copy
        adapter?.setEmptyView(R.layout.empty_data_img2)
        // Hands the adapter the new dataList, so later bus updates change the list that is on
        // screen.
        adapter?.setNewInstance(dataList)
    }
}
