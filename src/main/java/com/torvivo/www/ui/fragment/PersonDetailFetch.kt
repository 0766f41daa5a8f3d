/*
 * Returns the person-detail flow's first value, or null if it emits nothing.
 */
package com.torvivo.www.ui.fragment

import kotlinx.coroutines.flow.firstOrNull

internal class PersonDetailFetch(private val fragment: HomeFragment) {
    suspend operator fun invoke() = fragment.netClient.getPersonDetailed().firstOrNull()
}
