package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the store notice banner call (公告轮播图); no screen reads more than the envelope.
 */
class ResOrgImgListModel : ResBaseModel()
