/*
 * Shows the persons from the person-list request in a vertical list and hands the tapped person's
 * id, code and name to the constructor's callback.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.mapNotNull

class ManagerListFragment(
    val block: (Triple<String, String, String>) -> Unit
) : BaseFragment(R.layout.simple_rv_vertical) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // only persons of department 1 are listed
        sub(netClient.getPersonList().mapNotNull { model ->
            model.retData?.filter {
                // An emission whose retData is null is skipped by mapNotNull, so no adapter is
                // built for it.
                it.deptId == 1
            }
        }) {
            adapterCreate(R.layout.item_invite, filterNotNull()) {
                onHasItem {
                    // Each row shows the code in full-width parentheses before the name, e.g. code
                    // 07 and name Ann give （07）Ann.
                    setText(R.id.item_invite_name, "（%s）%s".format(code, name))
                }
                onItemClick {
                    // Null fields become empty strings, so block always receives three non-null
                    // values in the order id, code, name.
                    block(Triple(item.id ?: "", item.code ?: "", item.name ?: ""))
                }
            }.withRecyclerView(this@ManagerListFragment.view!!.findViewById<RecyclerView>(R.id.simple_rv_vertical))
        }
    }
}
