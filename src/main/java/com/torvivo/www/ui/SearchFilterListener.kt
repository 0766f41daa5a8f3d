package com.torvivo.www.ui

/**
 * Filters all four item pages by the typed text. Pages not yet shown are skipped; they load their
 * full list when they first appear.
 */
class SearchFilterListener(
    private val fragment1: ItemFragment,
    private val fragment2: ItemFragment,
    private val fragment3: GoodsFragment,
    private val fragment4: ItemFragment
) : (String) -> Unit {
    override fun invoke(text: String) {
        val key = text.trim()
        listOf(fragment1, fragment2, fragment4).forEach { if (it.view != null) it.load(key) }
        if (fragment3.view != null) fragment3.load(key)
    }
}
