package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.HandCardInfo

/**
 * A page of a bottom picker dialog: a four-column grid (simple_rv_grid_4_rv) over the hand cards
 * handed in as a parcelable list under "key_obj". Subclasses decide how a tap selects.
 */
open class PickerBaseBottomFragment : BaseFragment(R.layout.simple_rv_grid_4) {

    /**
     * The cards of this page. Read once, so the checked flags set on them survive every reload
     * and can be gathered by the dialog on submit.
     */
    val data_2: ArrayList<HandCardInfo>? by lazy { getDataList<HandCardInfo>() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog has its own search box; the page's copy is not used.
        view.findViewById<View?>(R.id.picker_hand_code_search)?.visibility = View.GONE
    }
}
