package com.torvivo.www.ui

import android.widget.Button
import kotlin.jvm.internal.Ref

/**
 * The cart's submit button: places the order the same way as the order button, reading roomId and
 * handCode when pressed.
 */
class SubmitListener(
    private val activity: ConsumeAddActivity,
    private val roomId: Ref.ObjectRef<String>,
    private val handCode: Ref.ObjectRef<String>
) : (Button) -> Unit {
    override fun invoke(button: Button) {
        ConsumeAddButtonClick(activity, roomId, handCode).invoke(button)
    }
}
