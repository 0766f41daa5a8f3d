/*
 * Formats a technician as its name followed by the code in parentheses: name(code).
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.TechnicianInfo

object TechNameLabel : (TechnicianInfo) -> CharSequence {
    override fun invoke(it: TechnicianInfo): CharSequence {
        return String.format("%s(%s)", it.name, it.code)
    }
}
