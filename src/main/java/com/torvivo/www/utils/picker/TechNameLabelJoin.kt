/*
 * Gives the same name(code) label for a technician, used when joining the picker's selection.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.TechnicianInfo

object TechNameLabelJoin : (TechnicianInfo) -> CharSequence {
    override fun invoke(it: TechnicianInfo): CharSequence {
        return String.format("%s(%s)", it.name, it.code)
    }
}
