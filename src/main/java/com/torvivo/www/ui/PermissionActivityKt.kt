package com.torvivo.www.ui

/**
 * Read with a default of false, so keep-screen-on is off until the user chooses "yes".
 */
const val KEY_KEEP_SCREEN_ON = "key_keep_screen_on"
