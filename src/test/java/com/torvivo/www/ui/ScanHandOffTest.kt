package com.torvivo.www.ui

import android.Manifest
import android.graphics.ImageFormat
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.FrameMetadata
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScanHandOffTest : ShopTest() {

    /** A QR code as the camera's analyser hands it to the scanning screen. */
    private fun scanned(code: String) =
        AnalyzeResult(ByteArray(0), ImageFormat.YUV_420_888, FrameMetadata(640, 480, 0), Result(code, null, null, BarcodeFormat.QR_CODE))

    /**
     * The scanning screen, without the camera: the code is handed in as the camera's analyser
     * would, so the screen is started with the camera refused (CameraX has no camera here).
     */
    private fun <T : android.app.Activity> launchScanner(cls: Class<T>, intent: android.content.Intent): T {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        return launch(cls, intent)
    }

    @Test
    fun `a reservation code scanned from the manager home goes to the home, which opens the room board`() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = logIn("13800000002")
        home.window.decorView.tap("扫码")
        val scanner = launchScanner(ReverseByScanActivity::class.java, home.nextStarted())
        scanner.onScanResultCallback(scanned("yy:13900000009"))
        assertTrue(scanner.isFinishing)
        // The scanner, refused the camera, asks for it (the system's prompt, a device host): that
        // request is passed over.
        val board = generateSequence { home.nextStarted() }.first { it.component != null }
        assertEquals(RoomManagerActivity::class.java.name, board.component?.className)
        assertEquals("yy-1", board.extras!!.getParcelable<XcxUserOrderModel>("xcxOrderInfo")!!.appointmentOrders!!.single().orderId)
        close(scanner)
    }
}
