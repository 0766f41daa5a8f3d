package com.torvivo.www.ui

/**
 * A menu key in a `when`: two Regs are equal when either text, read as a regular expression,
 * matches the whole of the other, so `when (Reg(key)) { Reg("[1-3]_3") -> … }` picks the first
 * pattern the key fits.
 */
class Reg(val text: String) {
    override fun equals(other: Any?): Boolean {
        if (other !is Reg) return false
        return text == other.text || matches(other.text, text) || matches(text, other.text)
    }

    // Equality is by pattern, so no hash can agree with it: every Reg shares one bucket.
    override fun hashCode(): Int = 0

    override fun toString() = text

    private fun matches(pattern: String, value: String) =
        runCatching { Regex(pattern).matches(value) }.getOrDefault(false)
}
