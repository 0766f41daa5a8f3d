package com.torvivo.www.repository

/** A suspending callback with one argument, as the picker collectors implement it. */
typealias suspendCallBack<T> = suspend (T) -> Unit
