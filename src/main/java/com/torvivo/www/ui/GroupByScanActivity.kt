/*
 * Scans QR codes with the camera and hands the first decoded text to the rest of the app. It wraps
 * the text in an ActionGropuByScan, sends it on the App bus under CODE_GROUP_BY_QRCODE, and closes
 * the screen. The back icon closes it without sending anything.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer
import com.torvivo.www.ActionGropuByScan
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

class GroupByScanActivity : BarcodeCameraScanActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        findViewById<AppCompatImageView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // Plays a beep when a code is recognised.
        cameraScan.setPlayBeep(true)

    }

    override fun createAnalyzer(): Analyzer<Result> {
        val decodeConfig = DecodeConfig()
        // Decoding is limited to QR hints and a centred area covering 0.8 of the preview, because
        // full-area scan is off and both offsets are 0.
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return QRCodeAnalyzer(decodeConfig)
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops before sending, so one scan yields one bus message while the activity is
        // closing.
        cameraScan.setAnalyzeImage(false)
        initiatePayment(result.result.text)
    }

    private fun initiatePayment(code: String) {
        (application as App).bus.send(Bus.CODE_GROUP_BY_QRCODE, ActionGropuByScan().apply {
            this.code = code
        })
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * This layout must contain view_back, which onCreate looks up after super.onCreate.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_group_by_scan
    }
}
