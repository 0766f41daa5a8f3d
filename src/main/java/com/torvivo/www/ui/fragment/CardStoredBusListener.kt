package com.torvivo.www.ui.fragment

import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.ActionMemberFocus
import com.torvivo.www.MsgModel
import com.torvivo.www.R
import com.torvivo.www.utils.GSON

/**
 * Listens on the bus for key (1040, the member screen losing focus on a card page): when the
 * message names this page, the remark being typed is saved as if Done had been pressed.
 * page is the index of the page to react to; null means 0, the stored-value card page.
 */
class CardStoredBusListener(
    private val key: Int,
    private val page: Int?,
    private val fragment: CardStoredFragment
) : suspend (MsgModel) -> Unit {
    override suspend fun invoke(model: MsgModel) {
        if (model.code != key) return
        val action = model.msg?.let { GSON.fromJson<ActionMemberFocus>(it, ActionMemberFocusToken().type) }
        if (action?.index != (page ?: 0)) return
        // The bus outlives the fragment's view; without it there is nothing to save.
        val remark = fragment.view?.findViewById<AppCompatEditText>(R.id.edit_remark) ?: return
        fragment.actionUpdateRemark(remark.text.toString())
    }
}
