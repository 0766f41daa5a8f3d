package com.torvivo.www.utils.picker

import android.view.View

/**
 * Submit of the change-technician picker: runs the change unforced; if the server says the
 * technician cannot do the item, the follow-up it is given runs the change again, forced.
 */
class ItemChangeTechSubmit(private val doIt: (Boolean, () -> Unit) -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        doIt(false, TechViewBlock(doIt))
    }
}
