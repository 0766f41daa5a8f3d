package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The result of uploading an image: the address of its compressed copy, stored in place of the
 * local path.
 */
class RetUploadResult {
    @SerializedName("CompressUrl")
    var compressUrl: String? = null
}
