package com.torvivo.www.repository

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

/**
 * Draws a staff row of the staff picker: code, name, post, highlighted when ticked.
 */
class PersonHasItem(private val holder: EasyHolder<RetDataPerson>) : (RetDataPerson) -> Unit {
    override fun invoke(person: RetDataPerson) {
        PersonItemBinder(holder)(person)
    }
}
