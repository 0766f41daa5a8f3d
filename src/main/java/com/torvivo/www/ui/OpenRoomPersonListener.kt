/*
 * Applies an open-room person change from a message whose code equals the key: the JSON body is
 * parsed, the matching row gets the new cCode and cName, and only that row is redrawn.
 */
package com.torvivo.www.ui

import com.torvivo.www.ActionConsumeOpenRoomPerson
import com.torvivo.www.MsgModel
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.utils.GSON

internal class OpenRoomPersonListener(private val key: Int, private val activity: AnalyseConsumeActivity)
{
    suspend operator fun invoke(model: MsgModel)
    {
        if (model.code == key)
        {
            model.msg?.let()
            {
                val person = GSON.fromJson<ActionConsumeOpenRoomPerson>(it, OpenRoomPersonType().type)
                // A missing position, or one at or beyond the current row count, is ignored, so an
                // empty or unset adapter changes nothing.
                person?.let { action ->
                    action.position?.let { position ->
                        if (position < (activity.adapter?.data?.size ?: 0))
                        {
                            activity.adapter?.data?.get(position)?.run()
                            {
                                cCode = action.cCode
                            }
                            // cName is set through a cast of the same row to AnalyseConsumeModel.
                            activity.adapter?.data?.let()
                            {
                                (it[position] as AnalyseConsumeModel?)?.run()
                                {
                                    cName = action.cName
                                }
                            }
                            activity.adapter?.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }
}
