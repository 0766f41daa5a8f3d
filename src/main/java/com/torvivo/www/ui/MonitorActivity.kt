/*
 * Builds the operations-supervision screen as five tabs. Each tab holds its own MonitorFragment,
 * which gets its own Bundle with an int under "key_obj". The label-to-fragment map is handed to
 * withViewPager along with the pager and tab views.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity

/**
 *  内容：运营监管
 */
class MonitorActivity : BaseActionbarActivity(R.layout.activity_monitor) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("运营监管")


        // MonitorFragment reads the "key_obj" value, so changing a number changes what that tab's
        // fragment receives.
        val fragmentAnti = MonitorFragment::class.java.newInstance().apply { this.arguments = Bundle().apply { putInt("key_obj", 1) } }
        val fragmentRefund = MonitorFragment::class.java.newInstance().apply { this.arguments = Bundle().apply { putInt("key_obj", 26) } }
        val fragmentChageTech = MonitorFragment::class.java.newInstance().apply { this.arguments = Bundle().apply { putInt("key_obj", 13) } }
        val fragmentChageProject = MonitorFragment::class.java.newInstance().apply { this.arguments = Bundle().apply { putInt("key_obj", 21) } }
        val fragmentOther = MonitorFragment::class.java.newInstance().apply { this.arguments = Bundle().apply { putInt("key_obj", 21) } }
        // mapOf keeps insertion order, so the tabs follow this listing. A duplicate label would
        // keep only the last fragment given for it.
        mapOf("反结账".to(fragmentAnti), "退单".to(fragmentRefund), "换技师".to(fragmentChageTech), "换项目".to(fragmentChageProject), "其他".to(fragmentOther)).withViewPager(
                vp = findViewById(R.id.monitor_vp), tab = findViewById(
                R.id.monitor_tab
        ))
    }
}
