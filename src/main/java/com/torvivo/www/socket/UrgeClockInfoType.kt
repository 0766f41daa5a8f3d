package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.UrgeClockInfo

/**
 * The type of the urge-clock push UrgeClockVoiceHandler parses.
 */
class UrgeClockInfoType : TypeToken<UrgeClockInfo>()
