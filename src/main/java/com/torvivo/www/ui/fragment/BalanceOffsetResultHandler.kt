/*
 * Applies the outcome of a balance offset request to the locally held selected card and refreshes
 * the screen. On success it subtracts the offset amounts from the card's stored balances and
 * points and closes the dialog. On failure it only shows a message.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class BalanceOffsetResultHandler(
    private val fragment: CardStoredFragment,
    private val reality: Double,
    private val donate: Double?,
    private val integral: Double?,
    private val dialog: DialogLifeCycle
) : Function1<ResModel<RetResultModel>, Unit> {
    override fun invoke(model: ResModel<RetResultModel>) {
        if (model.isSuccess()) {
            // All old values are read before any field is written, so each new value is based on
            // the balances before this offset.
            val balance = getOe(fragment.sCard?.balance)
            val realityBalance = getOe(fragment.sCard?.realityBalance)
            val donateBalance = getOe(fragment.sCard?.donateBalance)
            val integralValue = getOe(fragment.sCard?.integral)
            fragment.sCard?.realityBalance = realityBalance - reality
            fragment.sCard?.donateBalance = donateBalance - getOe(donate)
            // The total balance drops by both amounts, matching the separate cuts to
            // realityBalance and donateBalance just above.
            fragment.sCard?.balance = balance - reality - getOe(donate)
            // toInt drops the fraction, so if getOe yields 2.9 here, only 2 points are taken off.
            fragment.sCard?.integral = integralValue - getOe(integral).toInt()
            dialog.dismiss()
            // initView runs after the card is updated so the redrawn view shows the new balances.
            fragment.initView()
            fragment.showToast("冲减成功")
        } else {
            // The card and dialog are left untouched, so the user can retry from the same dialog.
            fragment.showToast(model.msg ?: "网络波动，请稍后重试")
        }
    }
}
