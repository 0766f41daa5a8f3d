/*
 * Plays an audio prompt for socket messages of the configured request type. The voice type in the
 * parsed message data picks the prompt, and for voice type 2 the app's current clock state picks
 * it.
 */
package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.UrgeClockInfo
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getSoundDown
import com.torvivo.www.utils.play
import com.torvivo.www.utils.playStart
import com.torvivo.www.utils.plays

class UrgeClockVoiceHandler(private val type: Int, private val app: App) {
    suspend operator fun invoke(receiver: MsgSocketReceiver) {
        if (receiver.requestType == type) {
            // 按提示音类型播放语音
            receiver.retData?.let { retData ->
                getGSON().fromJson<UrgeClockInfo>(retData, UrgeClockInfoType().type)?.let {
                    // If noticeVoice or voiceType is null, or the value is anything other than 1
                    // or 2, nothing plays.
                    when (it.noticeVoice?.voiceType) {
                        1 -> {
                            app.plays("NEW_CLOCK_INFO")
                        }
                        2 -> {
                            // State 2 plays the fixed prompt, while any other state, including a
                            // null clockInfo, plays a sound derived from the user's code.
                            if (app.clockInfo?.state == 2) {
                                app.plays("催上钟")
                            } else {
                                app.playStart(
                                    getUser(app).code?.let { code -> getSoundDown(code) }
                                )
                            }
                        }
                        else -> null
                    }
                }
            }
        }
    }
}
