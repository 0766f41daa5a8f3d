/*
 * Option click that stores normal in the cardState holder and then calls renderUi, so the view
 * shows the new choice.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberCardState
import kotlin.jvm.internal.Ref

internal class MemberCardStateNormalClick(
        private val cardState: Ref.ObjectRef<MemberCardState?>,
        private val renderUi: () -> Unit) : (View) -> Unit {

    override fun invoke(view: View) {
        cardState.element = MemberCardState.normal
        renderUi()
    }
}
