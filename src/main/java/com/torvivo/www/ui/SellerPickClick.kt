/*
 * Click handler that opens the seller picker and routes the choice to SellerPicked, which writes
 * into the same seller reference that HandleHandFunction also fills.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.utils.picker.DialogTitleModel
import com.torvivo.www.utils.picker.pickerInvite
import kotlin.jvm.internal.Ref

internal class SellerPickClick(
    private val activity: ConsumeAddActivity,
    private val dialogTitle: DialogTitleModel,
    private val seller: Ref.ObjectRef<Triple<String, String, String>>
) : (View) -> Unit {
    override fun invoke(it: View) = activity.pickerInvite(
        SellerPicked(dialogTitle, seller)
    )

}
