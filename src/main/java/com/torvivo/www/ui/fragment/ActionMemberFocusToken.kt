/*
 * Gson TypeToken subclass that captures the ActionMemberFocus type for deserialization.
 */
package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionMemberFocus

class ActionMemberFocusToken : TypeToken<ActionMemberFocus>()
