/*
 * Handles the disable-shop response: when isSuccess accepts it for the activity, that activity
 * finishes.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

class DisableShopSubmitResult(val activity: DisableShopActivity) : (ResBaseModel) -> Unit {
    override fun invoke(sub: ResBaseModel) {
        if (sub.isSuccess(activity)) {
            activity.finish()
        }
    }

}
