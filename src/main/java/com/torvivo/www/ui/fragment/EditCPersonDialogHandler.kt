/*
 * Runs when staff are picked: sends the card id, the first picked staff id (null if none) and the
 * org id to updateCardOPerson with progress, then passes the result and dialog to
 * EditCPersonResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class EditCPersonDialogHandler(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, List<RetDataPerson>?) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, staffs: List<RetDataPerson>?) {
        val changedPerson = fragment.netClient.updateCardOPerson(
            fragment.sCard?.id,
            staffs?.firstOrNull()?.id,
            fragment.sCard?.orgId
        ).dialogProgress(
            fragment.me
        )
        fragment.sub(
            changedPerson,
            { EditCPersonResultHandler(fragment, staffs, dialog)(it) }
        )
    }
}
