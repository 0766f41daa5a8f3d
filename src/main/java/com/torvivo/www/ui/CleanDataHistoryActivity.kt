/*
 * Fetches the clean-data history once on creation and lists each record in a RecyclerView. Each
 * row shows the content, operation time and operator code.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

//清除数据历史
class CleanDataHistoryActivity : BaseActionbarActivity(R.layout.activity_clean_data_history) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("清除数据记录")
        sub(netClient.cleanDataHistory()) {
            val rlHistory: RecyclerView = findViewById(R.id.clean_data_history_rv)
            // Null entries are dropped before binding. If retData itself is null, null is passed
            // to adapterCreate.
            adapterCreate(R.layout.item_clean_data_history, retData?.filterNotNull()) {
                this.onHasItem {
                    this@adapterCreate.setText(R.id.clean_data_content, content)
                    this@adapterCreate.setText(R.id.clean_data_time, "操作时间：$optTime")
                    this@adapterCreate.setText(R.id.clean_data_person, "操作人：$optCode")
                }
            }.also {
                it.withRecyclerView(rlHistory)
            }
        }
    }
}
