/*
 * Scans a QR code with the camera and passes the decoded text back through the app Bus. onCreate
 * reads the caller's origin from the "from" intent extra. The analyzer decodes only QR codes
 * inside a centred area covering 0.8 of the frame. On the first result the activity stops
 * analysing, sends the code together with the origin value under CODE_REVERSE_BY_QRCODE, and
 * closes itself.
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
import com.torvivo.www.ActionReverseByScan
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

/**
 * 扫码后将结果通过 Bus 发送并返回
 */
class ReverseByScanActivity : BarcodeCameraScanActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        findViewById<AppCompatImageView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // A missing extra falls back to 0 before conversion through fromInt.
        from = RoomManagerPageFrom.fromInt(
            intent.getIntExtra(
                "from",
                0
            )
        )
    }

    /**
     * This default is replaced in onCreate by the value from the intent.
     */
    var from = RoomManagerPageFrom.floorHome
    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // 开启扫码提示音
        cameraScan.setPlayBeep(true)
    }

    override fun createAnalyzer(): Analyzer<Result> {
        val config = DecodeConfig()
        // Limits decoding to QR hints in a centred window with no offset, so codes outside that
        // area are ignored.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(false) //设置是否全区域识别
            .setAreaRectRatio(0.8f) //设置识别区域比例
            .setAreaRectVerticalOffset(0) //设置识别区域垂直方向偏移量
            .setAreaRectHorizontalOffset(0) //设置识别区域水平方向偏移量
        return QRCodeAnalyzer(config)
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops at once so a single scan produces one Bus event rather than one per
        // analysed frame.
        cameraScan.setAnalyzeImage(false)
        val code = result.result.text
        initiatePayment(code)
    }

    /**
     * The receiver gets both the code and the origin's value, so it can tell which page started
     * the scan, and the activity then closes.
     */
    private fun initiatePayment(code: String) {
        (application as App).bus.send(Bus.CODE_REVERSE_BY_QRCODE, ActionReverseByScan().apply {
            this.code = code
            this.from = this@ReverseByScanActivity.from.value
        })
        onBackPressedDispatcher.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reverse_by_scan
    }
}
