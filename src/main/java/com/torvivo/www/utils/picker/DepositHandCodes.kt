/*
 * Turns a hand card into its code via getOe for deposit-order joining.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.getOe

internal object DepositHandCodes : (HandCardInfo) -> CharSequence {
    override fun invoke(it: HandCardInfo) = it.code.getOe()
}
