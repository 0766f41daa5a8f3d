package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A clock reminder (催钟) pushed over the socket (requestType 0xC); its voice type picks the sound.
 */
class UrgeClockInfo {
    @SerializedName("NoticeVoice")
    var noticeVoice: NoticeVoice? = null

    /**
     * The sound to play: 1 new clock, 2 hurry up.
     */
    class NoticeVoice {
        @SerializedName("VoiceType")
        var voiceType: Int? = null
    }
}
