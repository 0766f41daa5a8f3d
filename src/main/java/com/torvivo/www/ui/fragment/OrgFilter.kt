/*
 * Parses a socket message's retData as RetDataOrg only when its requestType equals the configured
 * type, stores it in sysOrgSet and recomputes the consume-add button.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import androidx.core.view.isVisible
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.RetDataOrg
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getOe

internal class OrgFilter(
    private val type: Int,
    private val fragment: HomeFragment
) {
    // Stores the org settings of a matching socket message and updates the consume button.
    suspend operator fun invoke(receiver: MsgSocketReceiver) {
        // A different requestType or null retData ends the chain at null, so nothing is stored.
        receiver.requestType?.takeIf { it == type }?.let { resType ->
            receiver.retData?.let { data -> GSON.fromJson<RetDataOrg>(data, object : TypeToken<RetDataOrg>() {}.type) }
        }?.apply {
            sysOrgSet = this
            // The button is hidden in batch mode. Otherwise it shows when getOe() is true or the
            // status icon is neither clock_status_1 nor clock_status_4.
            fragment.view!!.findViewById<TextView>(R.id.home_consume_add).isVisible = !fragment.isBatch() &&
                    (this.isTechOrderGoods.getOe() || (fragment.currentRes != R.drawable.clock_status_1 && fragment.currentRes != R.drawable.clock_status_4))
        }
    }
}
