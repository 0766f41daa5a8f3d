/*
 * Builds picker dialogs for choosing staff, each handing the result back through a callback. The
 * single-pick pickers call back once and then dismiss: one offers two tabbed fragment lists, the
 * other fills a RecyclerView from a network person list. Both multi-pick pickers share one
 * pattern, in which a small MutableSharedFlow carries add/remove events from the tab fragments and
 * from each chip's close button to a collector that edits the selected-chips adapter. Submitting
 * passes that adapter's data to the callback, and search text is forwarded to both tab fragments'
 * filter calls.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Each tab fragment's callback forwards its Triple to block and then dismisses the dialog, so one
 * tap in either tab ends the picker.
 */
fun FragmentActivity.pickerInvite(block: (Triple<String, String, String>) -> Unit) {
    dialogPickerTab("选择推销员",
        { init ->
            init(
                listOf(
                    "楼面" to ManagerListFragment { pair ->
                        block(pair)
                        this@dialogPickerTab.dialog.dismiss()
                    },
                    "技师" to TechListFragment { pair ->
                        block(pair)
                        this@dialogPickerTab.dialog.dismiss()
                    }
                )
            )
        },
        {

        }
    )
}

inline fun BaseActivity.pickerPerson(
    title: String = "请选择",
    crossinline block: (RetDataPerson) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical, title, getDp(500)) {
        // Collection runs in dialog.dialogScope. Each emission builds a fresh adapter from retData
        // and attaches it to the dialog's vertical list.
        netClient.getPersonList().onEach {
            adapterCreate<RetDataPerson>(R.layout.item_invite,
                it.retData) {
                this.onHasItem {
                    // Code goes in full-width parentheses before the name, e.g. code "A01" and
                    // name "Tech" show as "（A01）Tech".
                    setText(R.id.item_invite_name, "（%s）%s".format(code, name))
                }
                // A row click delivers that person and dismisses, so this picker returns exactly
                // one choice.
                onItemClick {
                    block(item)
                    dismiss()
                }
            }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical))
        }.launchIn(dialog.dialogScope)
    }
}

fun FragmentActivity.pickerHandCardMulti(
    list: List<InvitePersonModel>? = null,
    block: (list: List<InvitePersonModel>) -> Unit
) {
    pickerTitle(
        R.layout.picker_inviter_multi, "选择推销员工"
    ) {
        // first: 1 adds the person to the selection, -1 removes it
        val flow = MutableSharedFlow<Pair<Int, InvitePersonModel>>(1, 1, BufferOverflow.SUSPEND)
        val adapter = adapterCreate<InvitePersonModel>(R.layout.item_label_close) {
            this.onHasItem {
                setText(R.id.item_label_txt, "(${code})${name}")
                setClick(R.id.item_label_close) {
                    // The chip leaves the adapter here directly, and the -1 event goes out on the
                    // flow that both tab fragments were given.
                    removeItem()
                    flow.tryEmit(Pair(-1, this))
                }
            }
        }

        // Any positive action appends the person, and every other value removes it, so 0 also
        // counts as a removal.
        flow.onEach { (action, item) ->
            if (action > 0) {
                adapter.addData(item)
            } else {
                adapter.remove(item)
            }
        }.launchIn(dialog.dialogScope)

        // Both fragments share one flow, so a pick in either tab lands in the same chip adapter.
        val managerList = PickerLMPersonFragment.newInstance(flow)
        val techList = PickerTechFragment.newInstance(flow)
        val vp2: ViewPager2 = findDialogView(R.id.picker_vp)
        vp2.adapter = adapterViewPager(this@pickerHandCardMulti, listOf(managerList, techList))
        // A limit of 2 keeps both pages alive, so the filter calls below reach a fragment even
        // before its tab is opened.
        vp2.offscreenPageLimit = 2

        // After 300 ms each preselected person is sent as a +1 event in list order. Here emit may
        // suspend while the buffer is full, and a null list sends nothing.
        delayBy(300) {
            dialog.dialogScope.launch {
                list?.forEach {
                    flow.emit(1 to it)
                }
            }
        }

        findDialogView<TabLayout>(R.id.picker_tl).withViewPager(vp2, arrayOf("楼面", "技师"))

        onSubmitDismiss {
            // A null adapter.data is replaced with an empty list, so block always receives a list.
            block(adapter.data ?: listOf())
        }

        val editView: TextView = findDialogView(R.id.picker_et)

        // Only afterTextChanged acts. It passes the whole current text to both tabs on each edit,
        // and an empty string once the field is cleared.
        editView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                managerList.filter(s.toString())
                techList.filter(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        adapter.withRecyclerView(findDialogView(R.id.picker_rv))
    }

}


/**
 * Works like pickerHandCardMulti, except that the dialog title comes from the caller.
 */
fun FragmentActivity.pickerInviteMulti(
    title: String = "选择推销员工",
    list: List<InvitePersonModel>? = null,
    block: (list: List<InvitePersonModel>) -> Unit
) {
    pickerTitle(
        R.layout.picker_inviter_multi, title
    ) {
        // first: 1 adds the person to the selection, -1 removes it
        val flow = MutableSharedFlow<Pair<Int, InvitePersonModel>>(1, 1, BufferOverflow.SUSPEND)
        val adapter = adapterCreate<InvitePersonModel>(R.layout.item_label_close) {
            this.onHasItem {
                setText(R.id.item_label_txt, "(${code})${name}")
                setClick(R.id.item_label_close) {
                    removeItem()
                    flow.tryEmit(Pair(-1, this))
                }
            }
        }

        flow.onEach { (action, item) ->
            if (action > 0) {
                adapter.addData(item)
            } else {
                adapter.remove(item)
            }
        }.launchIn(dialog.dialogScope)

        val managerList = PickerLMPersonFragment.newInstance(flow)
        val techList = PickerTechFragment.newInstance(flow)
        val vp2: ViewPager2 = findDialogView(R.id.picker_vp)
        vp2.adapter = adapterViewPager(this@pickerInviteMulti, listOf(managerList, techList))
        vp2.offscreenPageLimit = 2

        delayBy(300) {
            dialog.dialogScope.launch {
                list?.forEach {
                    flow.emit(1 to it)
                }
            }
        }

        findDialogView<TabLayout>(R.id.picker_tl).withViewPager(vp2, arrayOf("楼面", "技师"))

        onSubmitDismiss {
            block(adapter.data ?: listOf())
        }

        val editView: TextView = findDialogView(R.id.picker_et)

        editView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                managerList.filter(s.toString())
                techList.filter(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        adapter.withRecyclerView(findDialogView(R.id.picker_rv))
    }

}
