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
 * What the merchant account, wallet and split tests share: the store's payment-provider state as
 * the stand-in keeps it, set before logging in, and the screens reached from the homes.
 */
abstract class FyTest : ManagementTest() {

    /** The account is the app's for as long as it runs; each test starts as a freshly started app. */
    @Before
    fun freshAccount() = FyRepository.shared().logout()

    /**
     * The store has the provider's entry on and the manager's role is the system user's; merchant
     * and realName set fields of the store's onboarding and real-name records.
     */
    fun provider(merchant: Map<String, Any> = emptyMap(), realName: Map<String, Any> = emptyMap(), sets: Map<String, Any> = emptyMap()) {
        val gson = Gson()
        fun set(collection: String, fields: Map<String, Any>) =
            fields.forEach { (name, value) -> server.store[collection]!!.first { it["OrgId"].asString == "org-a" }.add(name, gson.toJsonTree(value)) }
        set("orgSets", sets + ("IsEnableFyIncommingEnter" to 1))
        set("fyMerchants", merchant)
        set("fyRealNames", realName)
        server.store["roles"]!!.first { it["RoleId"].asString == "r-mgr" }.addProperty("IsSys", true)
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
