package com.torvivo.www.ui.fragment

/**
 * Key string. The code that writes the value and the code that reads it must both use this
 * constant.
 */
const val KEY_CHANNEL = "key_channel"
