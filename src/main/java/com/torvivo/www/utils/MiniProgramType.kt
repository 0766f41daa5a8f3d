package com.torvivo.www.utils

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/**
 * The released (formal) version of a WeChat mini program, as a shared mini program card opens it.
 * The SDK spells its own constant MINIPTOGRAM_TYPE_RELEASE.
 */
const val MINIPROGRAM_TYPE_RELEASE: Int = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
