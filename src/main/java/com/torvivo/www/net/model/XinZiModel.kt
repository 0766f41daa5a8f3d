package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * 员工信息Model
 */
class XinZiModel(
    val RetData:List<XinZiBean>

) : ResBaseModel()
