/*
 * Builds and shows an Alerter banner on the fragment's host activity, so the fragment must be
 * attached, because requireActivity throws otherwise.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R

import com.tapadoo.alerter.Alerter

// Explains why the camera and storage permissions are requested.
internal class PermissionExplainAlert(private val homeFragment : HomeManagerFragment) :
    Function0<Unit> {
    override fun invoke() {
        Alerter.create(homeFragment.requireActivity())
            .setTitle("权限说明")
            .setText("扫码分配房间功能需要相机扫描二维码，需要您授予相机权限/读取手机存的权限")
            .setDuration(10000000000L)
            .setBackgroundColorRes(R.color.color_primary)
            .show()
    }
}
