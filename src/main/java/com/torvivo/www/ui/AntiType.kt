/*
 * Supplies the Gson type token for parsing ActionConsumeAnti message bodies.
 */
package com.torvivo.www.ui

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionConsumeAnti

internal class AntiType : TypeToken<ActionConsumeAnti>()
