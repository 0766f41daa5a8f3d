/*
 * Drives the attendance punch screen under Robolectric and checks what it shows against the
 * server's stored attendance records. joinWifi fakes a Wi-Fi connection and reports it to every
 * network callback registered at that moment. allowLocation grants fine location with the network
 * provider on. openPunch logs in, opens the punch row from the Mine tab, and waits until the
 * screen has registered a network callback, so joinWifi must come after it. statistics opens the
 * statistics screen from the punch screen's menu and returns it once it shows the expected punch
 * count.
 */
package com.torvivo.www.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.tap
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import com.torvivo.www.ui.view.CountShowView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Joins the phone to a Wi-Fi as the system does: the connection info the Wi-Fi service reports, a
 * default network carried over Wi-Fi, and the network callbacks told it is available.
 */
internal fun ShopTest.joinWifi(name: String, bssid: String) {
    // The name and BSSID are set on a fresh WifiInfo; the tests pair shop-5G with one BSSID and
    // cafe with another, and the punch screen's Wi-Fi label follows which pair was joined.
    val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(name); shadowOf(it).setBSSID(bssid) }
    shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // The `!!` requires an active network to exist already; that same network then gets Wi-Fi
    // capabilities, so connection info and default network agree.
    val network = connectivity.activeNetwork!!
    shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    })
    // Only callbacks registered at this point are told the network is available, which is why
    // openPunch waits for a callback before any test joins a Wi-Fi.
    shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
}

/** Grants the location the attendance screens ask for, with the network location provider on. */
internal fun ShopTest.allowLocation() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
}

/** The punch screen, its statistics, and the refusal off the store's Wi-Fi. */
class PunchTest : ShopTest() {
    /**
     * First record whose AttId matches; `first` throws if none matches, and `!!` fails if the
     * store has no attendance collection.
     */
    private fun attendance(id: String) = server.store["attendance"]!!.first { it["AttId"].asString == id }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The punch screen as the Mine tab's punch row opens it. */
    private fun openPunch(phone: String, tab: Int): Activity {
        // Location is granted before the screen opens, so the screen starts with the permission
        // already present.
        allowLocation()
        val home = logIn(phone) as FragmentActivity
        home.findViewById<View>(tab).performClick()
        // Which profile fragment the tab holds depends on the home tab clicked (home_5 or
        // home_manager_5), so either type is accepted.
        home.supportFragmentManager.fragments.first { it is UserProfileFragment || it is UserProfileManagerFragment }
            .requireView().tap("打卡")
        val punch = launch(PunchActivity::class.java, home.nextStarted())
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returning only after a callback exists guarantees that a later joinWifi reaches the
        // screen.
        waitFor("the screen to watch the network") { shadowOf(connectivity).networkCallbacks.isNotEmpty() }
        return punch
    }

    /** The statistics the punch screen's menu opens, once they show today's punch count. */
    private fun statistics(punch: Activity, punches: Int): Activity {
        punch.findViewById<View>(R.id.baseMenuView).performClick()
        val stats = launch(PunchStatisticsActivity::class.java, punch.nextStarted())
        // The statistics load asynchronously, so the wait both syncs with the load and checks the
        // count: with punches = 2 it waits for a line starting 出勤统计：打卡2次.
        waitFor("today's $punches punches") { stats.text(R.id.punch_statistics_info).startsWith("出勤统计：打卡${punches}次") }
        return stats
    }

    @Test
    fun `a technician on the store's Wi-Fi punches out and the day's statistics show it`() {
        val punch = openPunch("13800000001", R.id.home_5)
        joinWifi("shop-5G", "aa:bb:cc:00:16:01")
        // The status label turns to 下班打卡 only after the Wi-Fi has reached the screen, so this wait
        // syncs with the network change.
        waitFor("the shift") { punch.text(R.id.punch_status) == "下班打卡" }
        assertEquals("当前WIFI可打卡", punch.text(R.id.punch_wifi))
        // The expected date is computed at run time from the current day, with a Chinese weekday,
        // so the test holds on any day.
        assertEquals(SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(Date()), punch.text(R.id.punch_date))
        assertEquals(listOf("上班 10:00", "10:05"), listOf(punch.text(R.id.punch_time_on), punch.text(R.id.punch_time_on_status)))
        punch.findViewById<View>(R.id.punch_btn).performClick()
        waitFor("the punch") { punch.text(R.id.punch_status) == "今日打卡已完成" }
        assertEquals("下班打卡成功", ShadowToast.getTextOfLatestToast())
        // The off-duty time is stamped when the punch happens, so the test checks only its HH:mm
        // shape and that the screen shows the same value.
        val stamped = attendance("att-1")["OEtimeStr"].asString
        assertTrue(stamped.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(stamped, punch.text(R.id.punch_time_off_status))
        // After the punch out the day's count is 2: the on-duty punch at 10:05 plus this one.
        val stats = statistics(punch, 2)
        assertEquals("上班 10:05:00", stats.text(R.id.punch_statistics_time_on))
        // The statistics add seconds to the stamped HH:mm, so only the prefix up to the colon is
        // fixed.
        assertTrue(stats.text(R.id.punch_statistics_time_off).startsWith("下班 $stamped:"))
    }

    @Test
    fun `off the store's Wi-Fi the punch is refused and nothing is sent, on it the first punch starts the day, and off it again the next is refused`() {
        val punch = openPunch("13800000002", R.id.home_manager_5)
        joinWifi("cafe", "aa:bb:cc:00:99:99")
        waitFor("the Wi-Fi check") { punch.text(R.id.punch_wifi) == "当前WIFI不可打卡" }
        punch.findViewById<View>(R.id.punch_btn).performClick()
        // An empty OStimeStr and an unchanged DoAttCardMode show that the refused click stored
        // nothing.
        assertEquals("", attendance("att-2")["OStimeStr"].asString)
        assertEquals(1, attendance("att-2")["DoAttCardMode"].asInt)
        joinWifi("shop-5G", "aa:bb:cc:00:16:01")
        waitFor("the shift") { punch.text(R.id.punch_status) == "上班打卡" }
        pause()
        punch.findViewById<View>(R.id.punch_btn).performClick()
        waitFor("the punch") { punch.text(R.id.punch_status) == "下班打卡" }
        joinWifi("cafe", "aa:bb:cc:00:99:99")
        waitFor("the Wi-Fi check") { punch.text(R.id.punch_wifi) == "当前WIFI不可打卡" }
        punch.findViewById<View>(R.id.punch_btn).performClick()
        // The second refusal is shown as a toast, and the stored on-duty time read next is the one
        // from the accepted punch.
        assertEquals("当前不支持打卡", ShadowToast.getTextOfLatestToast())
        val stamped = attendance("att-2")["OStimeStr"].asString
        val stats = statistics(punch, 1)
        assertTrue(stats.text(R.id.punch_statistics_time_on).startsWith("上班 $stamped:"))
        // With one punch and no punch out the working hours stay at 0.00.
        assertEquals("出勤统计：打卡1次，工时0.00小时", stats.text(R.id.punch_statistics_info))
    }

    @Test
    fun `the punch screen's statistics show the day's shift and punches, and the week's and month's counts`() {
        // No punch is made here, so the count of 1 comes from the records already stored for this
        // technician.
        val stats = statistics(openPunch("13800000001", R.id.home_5), 1)
        assertEquals("出勤统计：打卡1次，工时0.00小时", stats.text(R.id.punch_statistics_info))
        assertEquals("当日班次：10:00:00~22:00:00", stats.text(R.id.punch_statistics_time_y))
        assertEquals(listOf("上班 10:05:00", "下班 未打卡"), listOf(stats.text(R.id.punch_statistics_time_on), stats.text(R.id.punch_statistics_time_off)))
        stats.findViewById<View>(R.id.week).performClick()
        // The safe call lets the wait keep polling while findViewById still returns null for the
        // week view.
        waitFor("the week") { stats.findViewById<CountShowView>(R.id.punch_statistics_week_2)?.value == 1 }
        stats.findViewById<View>(R.id.monty).performClick()
        waitFor("the month") { stats.findViewById<CountShowView>(R.id.punch_statistics_month_2)?.value == 1 }
    }
}
