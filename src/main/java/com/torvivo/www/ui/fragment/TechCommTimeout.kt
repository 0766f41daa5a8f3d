/*
 * Runs the comm fetch within 1000 ms and yields null on timeout.
 */
package com.torvivo.www.ui.fragment

import kotlinx.coroutines.withTimeoutOrNull

internal class TechCommTimeout(private val fragment: HomeFragment) {
    suspend operator fun invoke() = withTimeoutOrNull(1000) {
        TechCommFetch(fragment).invoke()
    }
}
