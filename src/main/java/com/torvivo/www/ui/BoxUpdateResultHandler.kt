/*
 * Handles the box update response. On success it shows a toast, sets RESULT_OK and finishes the
 * edit screen, and otherwise it does nothing.
 */
package com.torvivo.www.ui

import android.app.Activity

import com.torvivo.www.net.model.ResBoxUpdateModel

import kotlin.Unit

class BoxUpdateResultHandler(
    private val activity: BoxManagerEditActivity
) : (ResBoxUpdateModel) -> Unit {
    override fun invoke(it: ResBoxUpdateModel) {
        if (it.isSuccess(activity)) {
            activity.showToast("修改成功")
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
