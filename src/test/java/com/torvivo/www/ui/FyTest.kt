package com.torvivo.www.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.torvivo.www.R
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.tap
import com.torvivo.www.texts
import org.junit.Before

/**
 * What the merchant account, wallet and split tests share. The seed holds 一号店 onboarded and
 * sharing, its manager and technician verified and its 店长 (13800000003) the system user; 二号店's
 * merchant is approved but not yet seen and not sharing.
 */
abstract class FyTest : ManagementTest() {

    /** The account is the app's for as long as it runs; each test starts as a freshly started app. */
    @Before
    fun freshAccount() = FyRepository.shared().logout()

    /**
     * Puts 一号店's onboarding in another of the provider's states (under review, not begun): the
     * provider decides it, no screen of the app does, and a store holds one state at a time.
     */
    fun merchant(fields: Map<String, Any>) {
        val gson = Gson()
        val record = server.store["fyMerchants"]!!.first { it["OrgId"].asString == "org-a" }
        fields.forEach { (name, value) -> record.add(name, gson.toJsonTree(value)) }
    }

    /** Logs in and opens the Mine tab's wallet; the wallet screen. */
    fun openWallet(phone: String = "13800000002"): Activity {
        val home = logIn(phone) as FragmentActivity
        home.findViewById<android.view.View>(if (phone == "13800000002") R.id.home_manager_5 else R.id.home_5).performClick()
        // The entry shows once the real-name check is known to have passed.
        waitFor("the wallet entry") { "钱包" in texts(home.window.decorView) }
        home.window.decorView.tap("钱包")
        return openNext(home)
    }
}
