package com.torvivo.www.ui.fragment

import android.os.Bundle
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.TechManagerDetailActivity

/**
 * 技师详情 as the technician board's "查看详情" opens it, with the technician's code under
 * KEY_DATA_ID and id under KEY_DATA_ID_1: TechManagerDetailActivity, given the technician from the
 * board's list.
 */
class TechnicianDetailActivity : TechManagerDetailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val code = intent.extras?.get(KEY_DATA_ID)?.toString()
        val id = intent.extras?.get(KEY_DATA_ID_1)?.toString()
        TechRepository.shared().originDataList
            .firstOrNull { (!id.isNullOrEmpty() && it.id == id) || it.code == code }
            ?.let { intent.putExtra("key_obj", it) }
        super.onCreate(savedInstanceState)
    }
}
