/*
 * Shows a titled picker dialog that lists the user's bank cards, lets exactly one be checked, and
 * on submit makes that card the default before passing it to the caller's block. The list comes
 * from the repository's bank subject, and an explicit load request feeds it while a spinner shows.
 * The clicked card and the submit lookup meet through the shared isChecked flags on the same
 * BankModel objects. The fragment overload only forwards to the activity overload.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.BankModel
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.NewBankActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getLastFourDigits
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.catch

/**
 * If the host activity is not a BaseActivity, this returns null, shows nothing and never calls
 * block.
 */
fun BaseFragment.pickerBank(model: BankModel? = null, block: (model: BankModel?) -> Unit) =
    ((requireActivity() as? BaseActivity))?.pickerBank(model, block)

fun BaseActivity.pickerBank(model: BankModel? = null, block: (model: BankModel?) -> Unit) {
    pickerTitle(
        R.layout.picker_layout_bank,
        "\u9009\u62e9\u94f6\u5361\u5361",
        getDp(267),
    ) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val list = arrayListOf<BankModel>()
        val adapter = adapterCreate(R.layout.picker_item_layout_bank, list) {
            onHasItem {
                setText(
                    R.id.item_name,
                    "${bankName.oe}(${bankCardNumber.oe.getLastFourDigits()})"
                )
                setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (isChecked) "#3D31DE" else "#9B9B9B")
                )
                setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (isChecked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick {
                // Clearing every flag first keeps at most one card checked, which the submit
                // lookup relies on.
                this@adapterCreate.data.forEach { it.isChecked = false }
                item.isChecked = true
                this.adapter.notifyDataSetChanged()
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.rv_content))
        findDialogView<View>(R.id.layout_new_bank).onClick {
            dismiss()
            jump(NewBankActivity::class.java)
        }
        val progress = findDialogView<ProgressBar>(R.id.view_progress)
        // Each emission replaces the cards with the pair's second value (empty when null) and
        // re-checks the card whose id matches the passed model.
        sub(FyRepository.shared().bankSubject, {
            progress.visibility = View.GONE
            list.clear()
            list.addAll(second ?: emptyList())
            list.forEach { it.isChecked = false }
            model?.let { selected ->
                list.find { it.id == selected.id }?.isChecked = true
            }
            // The adapter gets a copy of the list, but both hold the same BankModel objects, so
            // flags set by clicks are still seen through list.
            val newList = arrayListOf<BankModel>()
            newList.addAll(list)
            adapter.setNewInstance(newList)
        })
        // Shows the spinner and reloads the cards (one added since comes in); the emission hides it.
        val loadData = {
            progress.visibility = View.VISIBLE
            FyRepository.shared().loadBankList()
        }
        loadData()

        onSubmit {
            val sel = list.find {
                it.isChecked
            }
            // With nothing checked, sel is null and null is sent as the id; a flow error only
            // shows a toast and leaves the dialog open.
            sub(netClient.setDefaultBank(sel?.id).catch { showToast(it.message) }){
                if (isSuccess()){
                    dismiss()
                    block(sel)
                }else{
                    showToast(msg ?: "\u7f51\u7edc\u6ce2\u52a8\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                }
            }
        }
    }
}
