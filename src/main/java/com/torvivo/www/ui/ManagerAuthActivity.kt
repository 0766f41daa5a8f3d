/*
 * Builds a ViewPager with one ManagerAuthFragment page per title, linked to a tab bar. Each page
 * gets its position through the "key_obj" argument.
 */
package com.torvivo.www.ui

import android.os.Bundle

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager

/**
 * 授权管理
 *
 */
class ManagerAuthActivity :
    BaseActionbarActivity(R.layout.activity_manager_auth) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("授权管理")

        val titles = arrayOf("待授权", "已授权", "已拒绝", "已过期")


        adapterViewPager(this,
            arrayListOf<ManagerAuthFragment>().apply {
                // The argument is the title index plus one, so "待授权" gets 1 and "已过期" gets 4.
                // Adding a title adds a page with the next number.
                repeat(titles.size){
                    add(ManagerAuthFragment::class.java.newInstance().apply {
                        arguments = Bundle().apply {
                            putInt("key_obj",it+1)
                        }
                    })
                }
            }
        ).withViewPager(
            findViewById(R.id.manager_auth_vp),
            findViewById(R.id.manager_auth_tab), *titles
        )
    }

}
