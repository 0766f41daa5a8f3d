/*
 * Holds match text with optional surrounding text; occurrence is always 1.
 */
package com.torvivo.www.ui

class ContextualMatch {
    var text: String = ""
    var beforeText: String? = null
    var afterText: String? = null
    val occurrence: Int = 1
}
