/*
 * Gives GSON the ActionReverseByScan type for decoding scan messages.
 */
package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionReverseByScan

class ScanActionTypeToken : TypeToken<ActionReverseByScan>()
