/*
 * Closes the staff picker dialog, then stores the first picked person's code in the shared
 * reference and shows it in the text view.
 */
package com.torvivo.www.utils.dialog

import android.widget.TextView
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.DialogLifeCycle
import kotlin.jvm.internal.Ref

class ChargingRuleSalesSelected(
    private val selSalesCode: Ref.ObjectRef<String?>,
    private val textSalesCode: TextView,
) :
    (DialogLifeCycle, List<RetDataPerson>?) -> Unit {
    override fun invoke(
        dialog: DialogLifeCycle,
        list: List<RetDataPerson>?,
    ) {
        dialog.dismiss()
        // A null or empty list sets the code back to null rather than keeping the previous one.
        selSalesCode.element = list?.firstOrNull()?.code
        textSalesCode.text = selSalesCode.element.getOe()
    }
}
