/*
 * Reloads the activity's list when a message whose code matches the key carries a JSON body with a
 * position.
 */
package com.torvivo.www.ui

import com.torvivo.www.ActionConsumeAnti
import com.torvivo.www.MsgModel
import com.torvivo.www.utils.GSON

internal class AntiListener(private val key: Int, private val activity: AnalyseConsumeActivity)
{
    suspend operator fun invoke(model: MsgModel)
    {
        if (model.code == key)
        {
            model.msg?.let()
            {
                val anti = GSON.fromJson<ActionConsumeAnti>(it, AntiType().type)
                // The position value itself is unused; any non-null position reloads the whole
                // list.
                anti?.let { action ->
                    action.position?.let { position ->
                        activity.loadData()
                    }
                }
            }
        }
    }
}
