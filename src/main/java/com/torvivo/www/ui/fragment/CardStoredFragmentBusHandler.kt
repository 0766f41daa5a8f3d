/*
 * Reacts to a bus message whose code equals the given key by parsing its JSON payload and, for
 * index 0, passing the remark field's text to actionUpdateRemark.
 */
package com.torvivo.www.ui.fragment

import androidx.appcompat.widget.AppCompatEditText
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionMemberFocus
import com.torvivo.www.MsgModel
import com.torvivo.www.R
import com.torvivo.www.utils.GSON

private suspend fun CardStoredFragment.handleBusMessage(key: Int, model: MsgModel) {
    if (model.code == key) {
        val actionData = model.msg?.let {
            GSON.fromJson<ActionMemberFocus>(it, object : TypeToken<ActionMemberFocus>() {}.type)
        }
        // A null msg gives a null index that matches no branch; only index 0 triggers an action.
        when (actionData?.index) {
            0 -> {
                actionUpdateRemark(requireView().findViewById<AppCompatEditText>(R.id.edit_remark).text.toString())
            }
        }

    }
}
