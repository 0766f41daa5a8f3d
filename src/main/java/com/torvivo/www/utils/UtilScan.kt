/*
 * Opens the scan screens only after the runtime permissions they need are granted. On API 29 (Q)
 * and above only CAMERA is needed, while below that READ_EXTERNAL_STORAGE is required as well.
 * scanStart always goes through permissionsRequest and opens ScanActivity for a result.
 * scanReserve first checks the current grants and opens ReverseByScanActivity directly, requesting
 * permissions only when one is missing. Request results are handled in the caller's
 * lifecycleScope.
 */
package com.torvivo.www.utils

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.content.PermissionChecker
import androidx.lifecycle.lifecycleScope

import com.torvivo.www.ui.ReverseByScanActivity
import com.torvivo.www.ui.RoomManagerPageFrom
import com.torvivo.www.ui.ScanActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The screen opens only if every permission in the emitted result list is granted, otherwise a
 * toast is shown and nothing starts.
 */
fun BaseActivity.scanStart() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        permissionsRequest(
            this,
            Manifest.permission.CAMERA,
        ).onEach {
            if (!it.all { it.isGranted }) {
                showToast("权限不足")
            } else {
                // onActivityResult must match request code 49374 to receive what ScanActivity
                // returns.
                startActivityForResult(
                    Intent(this@scanStart, ScanActivity::class.java),
                    49374
                )
            }
        }.launchIn(lifecycleScope)
    } else {
        permissionsRequest(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
        ).onEach {
            if (!it.all { it.isGranted }) {
                showToast("权限不足")
            } else {
                startActivityForResult(
                    Intent(this@scanStart, ScanActivity::class.java),
                    49374
                )
            }
        }.launchIn(lifecycleScope)
    }
}

/**
 * from is passed to ReverseByScanActivity as the "from" extra and defaults to the floorHome page
 * value. block runs only on the path that requests permissions, never when access is already
 * granted.
 */
fun BaseFragment.scanReserve(
    from: Int = RoomManagerPageFrom.floorHome.value,
    block:() -> Unit,
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // If CAMERA is already granted, the activity starts at once and block is skipped.
        if (PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            startActivity(
                Intent(
                    requireActivity(),
                    ReverseByScanActivity::class.java
                ).apply {
                    putExtras(
                        Bundle().apply {
                            putInt("from", from)
                        }
                    )
                }
            )
        } else {
            // block runs before the request is issued, so it fires even if the user then denies
            // the permission.
            block.invoke()
            permissionsRequest(
                this,
                Manifest.permission.CAMERA
            ).onEach {
                if (!it.all { it.isGranted }) {
                    showToast("权限不足")
                } else {
                    startActivity(Intent(requireActivity(), ReverseByScanActivity::class.java).apply {
                        putExtras(Bundle().apply {
                            putInt("from", from)
                        })
                    })
                }
            }.launchInMain(lifecycleScope)
        }
    } else {
        // Both permissions must already be granted to skip the request, and if either is missing
        // both are requested again.
        if (PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) == PermissionChecker.PERMISSION_GRANTED
            &&
            PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            startActivity(
                Intent(
                    requireActivity(),
                    ReverseByScanActivity::class.java
                ).apply {
                    putExtras(
                        Bundle().apply {
                            putInt("from", from)
                        }
                    )
                }
            )
        } else {
            block.invoke()
            permissionsRequest(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).onEach {
                // A partial grant counts as failure, because all() requires every result in the
                // list to be granted.
                if (!it.all { it.isGranted }) {
                    showToast("权限不足")
                } else {
                    startActivity(Intent(requireActivity(), ReverseByScanActivity::class.java).apply {
                        putExtras(Bundle().apply {
                            putInt("from", from)
                        })
                    })
                }
            }.launchInMain(lifecycleScope)
        }
    }
}
