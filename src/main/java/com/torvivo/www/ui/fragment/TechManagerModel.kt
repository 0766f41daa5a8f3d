package com.torvivo.www.ui.fragment

/**
 * One entry of a technician's action menu on the technician board: its icon, its label and what a
 * tap on it does.
 */
class TechManagerModel(
    val icon: Int,
    val name: String,
    val action: () -> Unit
)
