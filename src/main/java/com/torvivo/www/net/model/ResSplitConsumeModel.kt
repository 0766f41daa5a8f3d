package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to splitting consumes off to another room or hand card; callers only check success.
 */
class ResSplitConsumeModel : ResBaseModel()
