package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResBaseModel

//接口数据model
data class HomeLiuModel
(val RetData: HomeLiuBean): ResBaseModel()
