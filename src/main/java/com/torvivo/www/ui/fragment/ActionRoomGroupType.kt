/*
 * Supplies Gson with the ActionRoomGroup type through a TypeToken subclass.
 */
package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionRoomGroup

class ActionRoomGroupType : TypeToken<ActionRoomGroup>()
