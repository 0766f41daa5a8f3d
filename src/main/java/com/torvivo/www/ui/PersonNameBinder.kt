/*
 * Binds a PersonItem row by writing the item's name into the project name text view of the holder
 * given at construction.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe

internal class PersonNameBinder(
    private val holder: EasyHolder<PersonItem>,
) : (PersonItem) -> Unit {

    override fun invoke(item: PersonItem) {
        holder.setText(R.id.text_name_proj, item.name.oe)
    }
}
