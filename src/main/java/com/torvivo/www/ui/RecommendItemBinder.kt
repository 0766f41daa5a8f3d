package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe

/**
 * Binds one recommending salesperson of the card-opening screen: their staff code.
 */
internal class RecommendItemBinder(
    private val holder: EasyHolder<RetDataPerson>,
) : (RetDataPerson) -> Unit {
    override fun invoke(item: RetDataPerson) {
        holder.setText(R.id.text_code, item.code.oe)
    }
}
