/*
 * Fills one row of a person list with that person's code; it sets no other view and keeps no
 * state.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class PersonCodeBinder(
    private val holder: EasyHolder<RetDataPerson>
) : (RetDataPerson) -> Unit {

    override fun invoke(person: RetDataPerson) {
        holder.setText(R.id.text_code, getOe(person.code))
    }

}
