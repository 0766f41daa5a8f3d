/*
 * Lists the technicians barred from rooms, one row per technician and room, and lets the user lift
 * each restriction. It also keeps the host tab's label in step with the row count. A pull, a
 * successful removal or the page becoming visible all lead to loadData through the refresh
 * layout's listener. loadData rebuilds the shared data list and hands it to the adapter built in
 * onViewCreated.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.BlackRoomModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Rewrites its tab's text so it shows the blacklist count while this fragment is visible.
 */
internal class BlacklistTechFragment : BaseFragment(R.layout.fragment_blacklist_tech) {

    /**
     * The host's own tab at the position newInstance put into the arguments, so a page the fragment
     * manager re-creates writes to the tab of its new host.
     */
    private val tab: TabLayout.Tab
        get() = requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(getDataInt() ?: 0)!!

    companion object {
        /**
         * Stores only the tab's position, not the Tab object, so the argument can live in a
         * Bundle.
         */
        fun newInstance(tab: TabLayout.Tab) = BlacklistTechFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", tab.position) }
        }
    }

    private var data = mutableListOf<BlackRoomModel>()
    private var outerAdapter: BaseQuickAdapter<BlackRoomModel, EasyHolder<BlackRoomModel>>? = null
    /**
     * Starts true and is cleared in onResume; loadData reads it to decide whether the label
     * carries the count.
     */
    private var isHidden: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = adapterCreate<BlackRoomModel>(R.layout.item_layout_blacklist, data) {
            onHasItem {

                this@adapterCreate.setText(R.id.item_room, getOe(roomCode))

                // A row with code A1 and no name shows A1; with name B2 it shows A1（B2）, using
                // full-width parentheses.
                this@adapterCreate.setText(R.id.item_name, if (blackName.isNullOrEmpty()) blackCode else "${blackCode}（${blackName}）")

                this@adapterCreate.setClick(R.id.item_remove) {
                    this@BlacklistTechFragment.dialog("是否解除限制\n解除限制后，该技师可能会再次安排到原房间") {
                        sub(
                            netClient.removeBlack(mutableListOf(this@onHasItem.blackCode ?: ""), this@onHasItem.id).dialogProgress(me)
                        ) {
                            if (isSuccess(me)) {
                                showToast("解除成功")
                                // Signals the collector below to reload instead of editing data in
                                // place, so the list and the count come from the server again.
                                sharedFlow.tryEmit(true)
                            }
                        }
                    }
                }
            }
        }
        outerAdapter = adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.view_list))

        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        // Calls autoRefresh for each true value, which shows the spinner and fires the listener
        // above, so a reload after removal takes the same path as a pull.
        sub(sharedFlow) {
            if (it) {
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }
    }

    private fun loadData() {
        sub(netClient.getBlackRoomList()) {
            data.clear()

            // Flattens rooms into one row per barred person and copies the room's id, code and
            // names into each row. A room with two persons gives two rows, a room with a null or
            // empty list gives none, and a null response gives an empty list.
            data.addAll(
                retData?.filter { !(it.blackPersonList.isNullOrEmpty()) }?.map {
                    it.blackPersonList?.map { person ->
                        BlackRoomModel().also { row ->
                            row.id = it.id
                            row.roomCode = it.roomCode
                            row.roomName = it.roomName
                            row.roomTypeName = it.roomTypeName
                            row.blackCode = person.blackCode
                            row.blackName = person.blackName
                        }
                    }
                }?.filterNotNull()?.flatten() ?: emptyList()
            )
            // While hidden the label stays plain; otherwise two rows give 黑名单(2).
            tab.text = if (isHidden) "黑名单" else "黑名单(${data.size})"
            outerAdapter?.setEmptyView(R.layout.empty_data_img2)
            outerAdapter?.setList(data)
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        // Becoming visible reloads through autoRefresh after delayBy with zero delay; becoming
        // hidden drops the count from the label.
        if (!hidden) delayBy(0L) {
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        } else
            tab.text = "黑名单"
    }

    override fun onResume() {
        super.onResume()
        isHidden = false
    }

    /**
     * Keeps no replay and one buffer slot, so tryEmit returns false while an earlier signal is
     * still undelivered.
     */
    internal var sharedFlow = MutableSharedFlow<Boolean>(replay = 0, extraBufferCapacity = 1, BufferOverflow.SUSPEND)
}
