/*
 * Takes a picked seller as an id, code and name triple, shows it as name(code), then stores it in
 * the shared seller reference, replacing any seller set earlier by HandleHandFunction.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlin.jvm.internal.Ref

internal class SellerPicked(
    private val dialogTitle: DialogTitleModel,
    private val seller: Ref.ObjectRef<Triple<String, String, String>>
) : (Triple<String, String, String>) -> Unit {

    override fun invoke(it: Triple<String, String, String>) {
        dialogTitle.setText(
            R.id.dialog_hand_seller,
            String.format("%s(%s)", it.third, it.second)
        )
        seller.element = it
    }

}
