/*
 * Keeps the generic type so GSON can parse ActionReverseByScan from JSON.
 */
package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionReverseByScan

class RoomManagerScanTypeToken : TypeToken<ActionReverseByScan>()
