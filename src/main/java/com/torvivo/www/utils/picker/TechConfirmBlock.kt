package com.torvivo.www.utils.picker

/**
 * The follow-up of an unforced technician assignment: repeats it forced, once the user chose to
 * assign anyway.
 */
class TechConfirmBlock(private val doIt: (Boolean, () -> Unit) -> Unit) : () -> Unit {
    override fun invoke() {
        // Forced, so the server does not ask again; nothing follows a forced run.
        doIt(true, TechNoop)
    }
}
