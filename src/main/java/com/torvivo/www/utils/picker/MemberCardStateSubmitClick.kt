/*
 * Submit click for the card-state dialog. It passes the dialog and the current cardState value to
 * block without checking it, so block can receive null.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberCardState
import kotlin.jvm.internal.Ref

internal class MemberCardStateSubmitClick(
        private val block: (DialogLifeCycle, MemberCardState?) -> Unit,
        private val dialogModel: DialogModel,
        private val cardState: Ref.ObjectRef<MemberCardState?>) : (View) -> Unit {

    override fun invoke(view: View) {
        block(dialogModel.dialog, cardState.element)
    }
}
