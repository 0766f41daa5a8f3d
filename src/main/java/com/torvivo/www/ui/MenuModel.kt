package com.torvivo.www.ui

/**
 * One entry of a detail screen's action menu: its icon, its name and what a tap does.
 */
class MenuModel(
    val icon: Int,
    val name: String,
    val action: () -> Unit,
) {
    val menuIcon: Int get() = icon

    val menuName: String get() = name

    fun click() = action()
}
