package com.torvivo.www.utils.picker

/**
 * The follow-up of an unforced technician change: repeats it forced, once the user chose to go on
 * although the technician cannot do the item.
 */
class TechViewBlock(private val doIt: (Boolean, () -> Unit) -> Unit) : () -> Unit {
    override fun invoke() {
        doIt(true, TechNoop)
    }
}
