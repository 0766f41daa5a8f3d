/*
 * Shows a banner in the primary colour explaining that scan-to-assign rooms needs camera and
 * storage permission.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.tapadoo.alerter.Alerter

internal class ScanPermissionAlert(private val fragment: RoomManagerFragment): () -> Unit {
    override fun invoke() {
        // A duration of 10000000000 ms keeps the banner up for practical purposes indefinitely.
        Alerter.create(fragment.requireActivity())
            .setTitle("权限说明")
            .setText("扫码分配房间功能需要相机扫描二维码，需要您授予相机权限/读取手机存的权限")
            .setDuration(10000000000)
            .setBackgroundColorRes(R.color.color_primary)
            .show()
    }
}
