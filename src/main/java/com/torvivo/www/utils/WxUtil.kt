/*
 * Builds a mini-program share and sends it to a single chat through the WeChat open SDK api held
 * on App. The target path embeds the current user's org, id and code plus an optional activity id.
 * These are serialized with GSON and URL-encoded into sceneObj, and the thumbnail is read from a
 * raw resource. Nothing is sent when App.instance or its wxApi is null.
 */
package com.torvivo.www.utils

import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.GeneraQRCodeModel
import com.torvivo.www.net.model.getUser
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import java.net.URLEncoder

object WxUtil {

    fun shareMiniProgram(
        activityId: String? = null,
        title: String = "邀请办理会员，享受健康生活",
        desc: String = "描述"
    ) {

        // When no user is found, the ids are null, and GSON omits null fields by default, so
        // sceneObj holds only the fields that are set.
        val miniProgram = WXMiniProgramObject().apply {
            userName = "YOUR_MINI_PROGRAM_ID" // 小程序原始 ID
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE

            // 分享的界面路径
            path =
                "moduleD/yqyl-member/yqyl-member?sceneObj=${
                    URLEncoder.encode(
                        GSON.toJson(GeneraQRCodeModel().apply {
                            orgId = App.instance?.let { getUser(it) }?.orgId
                            employeeId = App.instance?.let { getUser(it) }?.id
                            employeeCode = App.instance?.let { getUser(it) }?.code
                            optId = App.instance?.let { getUser(it) }?.id
                            this.activityId = activityId
                        }), "UTF-8"
                    )
                }"
            // webpageUrl is the page the SDK opens on clients that cannot show mini-programs.
            webpageUrl = "https://www.baidu.com"
        }

        val msg = WXMediaMessage().apply {
            this.title = title
            mediaObject = miniProgram
            description = desc
            // An empty array is used when the resource cannot be read.
            thumbData = getThumbData()
        }

        val req = SendMessageToWX.Req()
        // Two shares within the same millisecond would carry the same transaction value.
        req.transaction = System.currentTimeMillis().toString()  // 用于唯一标识一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  // 发送给好友
        App.instance?.wxApi?.sendReq(req)
    }

    /**
     * use closes the raw stream after it is read.
     */
    private fun getThumbData(): ByteArray {
        return App.instance?.resources
            ?.openRawResource(R.raw.ic_invite_activity)
            ?.use { it.readBytes() } ?: byteArrayOf()
    }
}
