package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

// 打卡类型返回参数
class ResClockTypeRet(
    val RetData: List<ClockTypeBean>
) : ResBaseModel()
