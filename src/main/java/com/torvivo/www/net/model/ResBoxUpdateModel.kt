package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to adding, editing or deleting a display box; callers only check success.
 */
class ResBoxUpdateModel : ResBaseModel()
