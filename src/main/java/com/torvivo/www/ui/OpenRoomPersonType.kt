/*
 * Supplies the Gson type token for parsing ActionConsumeOpenRoomPerson message bodies.
 */
package com.torvivo.www.ui

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionConsumeOpenRoomPerson

internal class OpenRoomPersonType : TypeToken<ActionConsumeOpenRoomPerson>()
