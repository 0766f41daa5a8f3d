/*
 * Runs a barcode scanner screen with a back button, a status prompt and a CaptureManager bound to
 * the scanner view. Decoding starts at once. The activity passes its resume, pause and destroy
 * callbacks on to the manager. Because of this, the lateinit capture must be assigned in onCreate
 * before those callbacks run.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.ImageView
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.onClick

class ScanActivity : BaseActivity(R.layout.activity_scan) {

    private lateinit var capture: CaptureManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.back).onClick {
            onBackPressed()
        }

        findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).setStatusText("请对准二维码扫描")
        capture = CaptureManager(this, findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView))
        // Reads scan settings from the launching intent and from any saved state before decoding
        // starts.
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }
}
