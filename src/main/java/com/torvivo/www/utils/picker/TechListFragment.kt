/*
 * Lists persons from netClient.getPersonList() in the simple_rv_vertical layout and hands a tapped
 * person's id, code and name to block. Only persons with deptId 2 are kept. Emissions whose
 * retData is null are dropped by mapNotNull, and null entries are removed by filterNotNull. The
 * fragment never closes itself, so the host decides what happens after a tap.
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

/**
 * block receives Triple(id, code, name) with null fields replaced by empty strings, once per tap.
 */
class TechListFragment(
    val block: (Triple<String, String, String>) -> Unit,
) : BaseFragment(R.layout.simple_rv_vertical) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only persons of department 2 are listed
        sub(netClient.getPersonList().mapNotNull { it.retData?.filter { person -> person.deptId == 2 } }) {
            adapterCreate(
                item = R.layout.item_invite,
                list = filterNotNull(),
                onBind = {
                    onHasItem {
                        // Code "A01" and name "Li" are shown as "（A01）Li", and a null value prints
                        // as "null".
                        setText(
                            R.id.item_invite_name,
                            "（%s）%s".format(code, name)
                        )
                    }

                    onItemClick {
                        item.let { entity ->
                            block(Triple(
                                entity.id ?: "",
                                entity.code ?: "",
                                entity.name ?: "",
                            ))
                        }
                    }
                }
            ).let { adapter -> adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.simple_rv_vertical)) }
        }
    }

}
