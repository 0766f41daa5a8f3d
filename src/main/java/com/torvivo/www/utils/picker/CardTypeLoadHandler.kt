/*
 * Handles the card-type response. It appends either the stored list or the equity list to
 * dataList, sorted by sort. It then marks the entry matching the selected card and shows a copy of
 * the list in the adapter.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.RetMemberCardModel
import com.torvivo.www.utils.EasyHolder

internal class CardTypeLoadHandler(private val selected: MemberCardModel?,
                                   private val dataList: MutableList<MemberCardModel>,
                                   private val adapter: BaseQuickAdapter<MemberCardModel, EasyHolder<MemberCardModel>>,
                                   private val loading: ProgressBar) : (ResModel<RetMemberCardModel>) -> Unit {

    override fun invoke(res: ResModel<RetMemberCardModel>) {
        if (res.isSuccess()) {
            // The selected card's type picks which list to use. Any type other than stored or
            // equity adds nothing to dataList.
            when (MemberCardType.fromInt(selected?.cardType)) {
                MemberCardType.stored -> {
                    dataList.addAll(res.retData?.storeds?.sortedWith(CardTypeStoredComparator()) ?: listOf())
                }
                MemberCardType.equity -> {
                    dataList.addAll(res.retData?.equitys?.sortedWith(CardTypeEquityComparator()) ?: listOf())
                }
                else -> {
                }
            }
        }
        // Also runs when the request failed. Entries already in dataList are marked again, and
        // only those whose id equals selected's cardTypeId stay checked.
        dataList.forEach {
            it.checked = it.id == selected?.cardTypeId
        }
        // The adapter gets a new list, not dataList itself. Later changes to dataList therefore
        // show only after another setNewInstance call.
        adapter.setNewInstance(arrayListOf<MemberCardModel>().also {
            it.addAll(dataList)
        })
        // The progress bar is hidden after both success and failure.
        loading.visibility = View.GONE
    }
}
