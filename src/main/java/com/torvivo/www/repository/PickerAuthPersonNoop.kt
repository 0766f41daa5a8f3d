/*
 * Empty suspend extension that returns at once and does nothing.
 */
package com.torvivo.www.repository

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pickerAuthPersonNoop() {
}
