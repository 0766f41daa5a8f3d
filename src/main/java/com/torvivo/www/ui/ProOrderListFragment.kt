/*
 * Shows a swipeable list of appointments fetched from netClient.appointmentList for the current
 * type, and lets the user complete, edit or cancel each one, or add one when the list is empty.
 * load() is the one refresh path. It runs when the view is created, on swipe, after a cancel
 * succeeds, and when the done or edit screen returns RESULT_OK. Each run filters the result for
 * technician users and builds a fresh adapter whose rows change their buttons, colours and texts
 * by appointment state. The adapter is attached to the recycler view found in the fragment's
 * layout.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getOe2
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull
import kotlin.math.abs

/**
 * The layout holds both views that load() looks up by id, the SwipeRefreshLayout and the
 * RecyclerView, so requireView() must be available whenever load() runs.
 */
class ProOrderListFragment : BaseFragment(R.layout.simple_rv_vertical_refresh) {

    /**
     * Recomputed on every read from getDataInt() through getOe, so each load() requests with the
     * current value.
     */
    val type: Int
        get() {
            return getOe(
                getDataInt()
            )
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads once right away; after that, pull-to-refresh calls the same load().
        load()
        requireView().findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh).setOnRefreshListener {
            load()
        }
    }

    fun load() {
        sub(
            netClient.appointmentList(
                type
            ).onBack {
                // The refresh spinner is cleared here, before mapNotNull drops responses with null
                // retData; such a response leaves the old list and adapter in place.
                requireView().findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh).setRefreshing(false);
            }.mapNotNull { it.retData }) {
            // technicians only see appointments that include themselves
            val datas = if (getOe(
                    getUser(
                        this@ProOrderListFragment
                    )?.isTech)) {
                // A personRegs of null gives null from the safe call, and == true turns that into
                // false, so such appointments are hidden from technicians.
                filterNotNull().filter { it.personRegs?.any {
                    it.personCode == getUser(
                        this@ProOrderListFragment
                    )?.code
                } == true }
            } else {
                filterNotNull()
            }
            // A new adapter is built on every load and replaces the previous one when
            // withRecyclerView is called below.
            val adapter = adapterCreate(
                R.layout.item_pre_order_list,
                datas
            ) {
                onHasItem {
                    val appo = this
                    // Captured here so the cancel handler below sends this row's groupId.
                    val groupId = appo.groupId
                    setText(R.id.item_pre_order_state,appo.stateStr)
                    setText(R.id.item_pre_order_name,appo.name)
                    setText(R.id.item_pre_order_room,"${getOe2(appo.roomCode)}")
                    // Names are joined with "、". When personRegs is null, the template prints the
                    // text "null".
                    setText(R.id.item_pre_order_artificer,"${appo.personRegs?.map{getOe2(it.personCode)}?.joinToString("、")}")
                    setText(R.id.item_pre_order_item,"${appo.personRegs?.map { getOe1(it.itemName) }?.joinToString("、")}")
                    setText(R.id.item_pre_order_phone,"${getOe2(appo.phone)}")
                    setText(R.id.item_pre_order_host, "接待：${getOe2(appo.operator)}")
                    setText(R.id.item_pre_order_time, "时间：${getOe2(appo.optTime)}")
                    setText(com.saas.xyu.R.id.item_time, "时间：${getOe2(appo.optTime)}")
                    setClick(R.id.item_pre_order_done_btn) {
                        // The done screen opens only if authCheck lets the callback run. Request
                        // code 1 is one of the two codes onActivityResult reloads on.
                        val permissionCode =
                            if (getOe(
                                    getUser(
                                        this@ProOrderListFragment
                                    )?.isTech))"APP_JSD_CZ_RK"
                            else "APP_YY_CZ_RK"
                        this@ProOrderListFragment.authCheck(permissionCode){
                            jumpForResult(PreOrderDoneActivity::class.java,1,"key_obj" to appo)
                            Unit
                        }
                    }
                    // Opens the edit screen with request code 2, passing groupId under "id".
                    val openEditScreen = {
                        val intent = Intent(me, PreOrderEditActivity::class.java)
                        intent.putExtra("id", appo.groupId)
                        startActivityForResult(intent, 2)
                    }
                    // Technicians open the edit screen without a permission check; everyone else
                    // needs APP_YY_CZ_JY.
                    setClick(R.id.item_pre_order_edit_btn) {
                        if (getOe(
                                getUser(
                                    this@ProOrderListFragment
                                )?.isTech)) {
                            openEditScreen()
                        } else {
                            this@ProOrderListFragment.authCheck("APP_YY_CZ_JY") {
                                openEditScreen()
                            }
                        }
                    }
                    // State 1 shows the cancel and done buttons and rl_yy and hides the time line.
                    // Any other state does the opposite and hides the edit button, which isPart
                    // also hides.
                    setVisible(R.id.item_pre_order_cancel_btn, appo.state == 1)
                    setVisible(R.id.item_pre_order_done_btn, appo.state == 1)
                    setGone(R.id.rl_yy, appo.state != 1)
                    setGone(R.id.item_pre_order_time, appo.state == 1)
                    setGone(R.id.item_pre_order_edit_btn, appo.state != 1 || appo.isPart)
                    // Both the block colour and the state text colour map state 1 to red_2, state
                    // 2 to green and anything else to color_normal.
                    if (appo.state == 1) {
                        setBackgroundResource(R.id.item_color_block, R.color.red_2)
                    } else if (appo.state == 2) {
                        setBackgroundResource(R.id.item_color_block, R.color.green)
                    } else {
                        setBackgroundResource(R.id.item_color_block, R.color.color_normal)
                    }
                    if (appo.state == 1) {
                        setTextColorRes(R.id.item_pre_order_state, R.color.red_2)
                    } else if (appo.state == 2) {
                        setTextColorRes(R.id.item_pre_order_state, R.color.green)
                    } else {
                        setTextColorRes(R.id.item_pre_order_state, R.color.color_normal)
                    }
                    // After the dialog is confirmed, a cancel with cancelType 1 is sent for the
                    // whole groupId. The list reloads only when isSuccess passes.
                    setClick(R.id.item_pre_order_cancel_btn) {
                        dialog("是否取消预约") {//取消预约
                            val model = ReqAppointmentCancelModel(me)
                            model.groupId = groupId
                            model.cancelType = 1
                            sub(netClient.appointmentCancelMany(model).dialogProgress(me)) {
                                if (isSuccess(this@ProOrderListFragment.context)) {
                                    load()
                                }
                            }
                        }
                    }
                    // Minutes until arrivalTime, using long division that truncates toward zero.
                    // Arrival 90 s ahead gives 90000/60000 = 1, shown as "约1'分钟后到店". Arrival 30 s
                    // late gives 0, which is not > 0, so the text reads "已超时0'分钟".
                    val time = (parseDate(
                        "yyyy-MM-dd HH:mm:ss",
                        appo.arrivalTime
                    ).time - now) / (60 * 1000)
                    val ms = String.format(
                        if (time > 0) "约%d'分钟后到店" else "已超时%d'分钟",
                        abs(time)
                    )
                    setText(R.id.item_pre_order_arrived_time, ms)
                }
            }

            // Inflated with a null parent on every load, so each adapter gets its own empty view.
            val emptyView = layoutInflater.inflate(R.layout.empty_data_img, null)
            emptyView.findViewById<Button>(R.id.preOrder_add).onClick {
                // The add action needs APP_JSD_CZ_YY for technicians and APP_YY_CZ_XZ for others.
                val index = if (getOe(
                        getUser(
                            this@ProOrderListFragment
                        )?.isTech)) {
                    "APP_JSD_CZ_YY"
                } else {
                    "APP_YY_CZ_XZ"
                }
                authCheck(index, addPreOrderAction(this@ProOrderListFragment))
            }
            adapter.setEmptyView(emptyView)
            val recyclerView =
                requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical)
            adapter.withRecyclerView(recyclerView)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the done (1) and edit (2) screens trigger a reload, and only when they return
        // RESULT_OK.
        if ((requestCode == 1 || requestCode == 2) && resultCode == AppCompatActivity.RESULT_OK) {
            load()
        }

    }


}

/** The add button of the empty list: opens PreOrderAddActivity to book a new appointment. */
internal fun addPreOrderAction(fragment: ProOrderListFragment): () -> Unit = {
    fragment.jump(PreOrderAddActivity::class.java)
}
