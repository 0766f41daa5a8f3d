package com.torvivo.www.utils

/**
 * A function tile of a home screen grid: its icon, its label and what a tap on it does (most tiles
 * check the user's permission code first, then open their screen).
 */
class IconModel(
    /** A drawable or mipmap resource. */
    val icon: Int,
    val name: String,
    val click: () -> Unit
)
