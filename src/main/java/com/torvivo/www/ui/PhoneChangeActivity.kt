/*
 * Collects a new phone number and passes it as the "phone" extra to PhoneChangeVerifyActivity;
 * blank or whitespace-only input only shows a toast. The screen stays open underneath and closes
 * itself when BUS_ON_PHONE_CHANGE_CLOSE arrives.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick

class PhoneChangeActivity :BaseActionbarActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_change)
        setTitleActivity("更换手机号")
        findViewById<Button>(R.id.phone_change_submit).onClick {
            if (!findViewById<EditText>(R.id.phone_change_phone).text.isBlank()){
                jump(PhoneChangeVerifyActivity::class.java,"phone", findViewById<EditText>(R.id.phone_change_phone).text.toString())
            }else{
                showToast("请输入手机号")
            }
        }

        // Closing goes through onBackPressed, so it uses the normal back handling.
        busListen(Bus.BUS_ON_PHONE_CHANGE_CLOSE){
            onBackPressed()
        }
    }
}
