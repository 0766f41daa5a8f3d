/*
 * Passes the given text straight to the search callback without suspending.
 */
package com.torvivo.www.repository

suspend fun invokePersonSearch(s: String, search: (String) -> Unit) = search.invoke(s)
