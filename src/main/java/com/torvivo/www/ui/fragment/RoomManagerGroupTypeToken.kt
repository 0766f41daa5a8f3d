package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionRoomGroup

/**
 * Subclassing TypeToken keeps the ActionRoomGroup type, so Gson can read room-grouping messages.
 */
class RoomManagerGroupTypeToken : TypeToken<ActionRoomGroup>()
