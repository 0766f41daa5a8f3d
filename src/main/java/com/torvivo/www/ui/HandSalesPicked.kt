/*
 * Applies a picked sales person to the detail activity's card info by copying the id, code and
 * name, then shows the stored name on screen.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.getOe

class HandSalesPicked(private val activity: HandManagerDetailActivity) : (RetDataPerson?) -> Unit {
    override fun invoke(person: RetDataPerson?) {
        activity.handCardInfo?.salesId = person?.id
        activity.handCardInfo?.salesCode = person?.code
        activity.handCardInfo?.salesName = person?.name

        val view = activity.findViewById<TextView>(R.id.text_hand_sales)
        // The name is read back from card info, so when there is no card info the label shows
        // getOe of null.
        view.text = activity.handCardInfo?.salesName.getOe()
    }
}
