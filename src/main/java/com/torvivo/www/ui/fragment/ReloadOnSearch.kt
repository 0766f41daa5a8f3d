/*
 * Reloads the shared hand card repository for a search, ignoring the query text.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.repository.HandCardRepository

object ReloadOnSearch : (String) -> Unit {
    override fun invoke(textQuery: String) {
        HandCardRepository.shared().loadData()
    }
}
