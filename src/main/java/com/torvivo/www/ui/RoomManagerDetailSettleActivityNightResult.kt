/*
 * Shows the night overlay when mRoomModel.isNight is not true and hides it when true, the opposite
 * of the flag the request toggled from.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.torvivo.www.net.ext.ResBaseModel

internal class RoomManagerDetailSettleActivityNightResult(
    private val bgView: AppCompatImageView,
    private val activity: RoomManagerDetailSettleActivity
) : (ResBaseModel) -> Unit {
    override fun invoke(sub: ResBaseModel) {
        bgView.visibility = if (activity.mRoomModel?.isNight == true) View.GONE else View.VISIBLE
    }
}
