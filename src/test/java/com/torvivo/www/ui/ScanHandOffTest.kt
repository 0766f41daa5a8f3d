/*
 * Tests that a reservation code scanned from the manager home is handed back to the home, which
 * then opens the room board carrying the reservation's order. Camera permission is granted first,
 * and non-screen intents in the home's queue are skipped.
 */
package com.torvivo.www.ui

import android.Manifest
import com.torvivo.www.ShopTest
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScanHandOffTest : ShopTest() {

    @Test
    fun `a reservation code scanned from the manager home goes to the home, which opens the room board`() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = logIn("13800000002")
        home.window.decorView.tap("扫码")
        val scanner = home.scan("yy:13900000009")
        // The scanner finishes as soon as it has passed the code on.
        assertTrue(scanner.isFinishing)
        // The scanner, refused the camera, asks for it (the system's prompt, a device host): that
        // request is passed over.
        val board = generateSequence { home.nextStarted() }.first { it.component != null }
        assertEquals(RoomManagerActivity::class.java.name, board.component?.className)
        // The board receives the looked-up reservation as a parcelable under "xcxOrderInfo" with
        // exactly one appointment order.
        assertEquals("yy-1", board.extras!!.getParcelable<XcxUserOrderModel>("xcxOrderInfo")!!.appointmentOrders!!.single().orderId)
        close(scanner)
    }
}
