package com.torvivo.www.utils

/**
 * One figure of the business analysis grid (营业额, 现金流, 总钟数 …): its name, its value and how
 * the value is printed. dot is the number of decimals, or -1 for a count printed whole; the grid
 * also reads them as label and type. The checked figure is the one the chart shows.
 */
class AnalyseData(
    val name: String,
    val value: Double?,
    val dot: Int,
    override var checked: Boolean = false
) : ItemCheckable {
    /** The name, as the grid's binder calls it. */
    val label: String get() = name

    /** dot, as the grid's binder calls it. */
    val type: Int get() = dot
}
