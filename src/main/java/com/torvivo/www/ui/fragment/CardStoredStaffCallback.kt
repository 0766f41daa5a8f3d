package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The staff picker's answer for "选择开卡人": sends the first picked person as the selected card's
 * new opener; the picker closes once the server accepts it.
 */
class CardStoredStaffCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, List<RetDataPerson>) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, staffs: List<RetDataPerson>) {
        EditCPersonDialogHandler(fragment)(dialog, staffs)
    }
}
