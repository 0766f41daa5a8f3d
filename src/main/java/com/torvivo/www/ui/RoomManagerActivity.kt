/*
 * Hosts a tabbed pager of room, technician and hand-plate management fragments, choosing which
 * tabs appear from the hand-plate, batch and sysOrgSet.isRoom settings and opening on the page
 * index passed in the intent. The roomGroup property is the shared state: each write stores it in
 * userShp under key_room_group_type and broadcasts CODE_ROOM_GROUP_CHANGE on the bus.
 * initThemeMode runs at creation and again on every CODE_THEME_MODE_CHANGE event; it reloads
 * roomGroup, sets the toolbar icon for the stored deep mode and binds the button that either opens
 * the grouping picker or toggles deep mode.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.ActionRoomGroup
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.fragment.HandCodeManagerFragment
import com.torvivo.www.ui.fragment.RoomManagerFragment
import com.torvivo.www.ui.fragment.TechManagerFragment
import com.torvivo.www.utils.ROOM_GROUP
import com.torvivo.www.utils.ROOM_GROUP_AREA
import com.torvivo.www.utils.appShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.userShp
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.picker.pickerRoomGroup

class RoomManagerActivity : BaseActivity(R.layout.activity_room_manager) {

    /**
     * Replaced in onCreate by the value decoded from the "from" intent extra, which is read as -1
     * when the extra is absent.
     */
    var from = RoomManagerPageFrom.unknown
    var xcxOrderInfo: XcxUserOrderModel? = null
    /**
     * The setter's side effects run on every assignment, even when the value is unchanged, so each
     * initThemeMode run saves and broadcasts the current grouping again.
     */
    var roomGroup: String? = "按房型"
        set(value) {
            field = value
            userShp.edit().putString("key_room_group_type", value).apply()
            val action = ActionRoomGroup()
            action.group = value
            bus.send(Bus.CODE_ROOM_GROUP_CHANGE, action)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushes the action bar down by the status bar height, then writes the params back so the
        // change takes effect.
        val layoutParams = findViewById<LinearLayoutCompat>(R.id.layoutActionBar)
            .layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams = layoutParams
        from = RoomManagerPageFrom.fromInt(intent.getIntExtra("from", -1))
        xcxOrderInfo = intent.getParcelableExtra("xcxOrderInfo")
        val fromPosition: Int = intent.getIntExtra("position", 0)
        findViewById<ImageView>(R.id.room_manager_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        initThemeMode()
        busListen(Bus.CODE_THEME_MODE_CHANGE) {
            initThemeMode()
        }
        // A limit of 3 keeps every tab's fragment alive, since at most three tabs are built below.
        findViewById<ViewPager2>(R.id.room_manager_vp).offscreenPageLimit = 3
        val roomFragment = RoomManagerFragment.newInstance(from, xcxOrderInfo)
        val techFragment = TechManagerFragment.newInstance()
        val efsSerialFragment = HandCodeManagerFragment.newInstance()
        if (isHandPlate()) {
            // A null sysOrgSet also passes this check, so the room tab is dropped and the
            // technician tab becomes page 0.
            if (isBatch() && sysOrgSet?.isRoom != 1) {
                mapOf(
                        "技师" to techFragment,
                        "手牌" to efsSerialFragment
                    ).withViewPager(
                    findViewById<ViewPager2>(R.id.room_manager_vp),
                    findViewById<TabLayout>(R.id.room_manager_tab)
                )
            } else {
                mapOf(
                        "房间" to roomFragment,
                        "技师" to techFragment,
                        "手牌" to efsSerialFragment
                    ).withViewPager(
                    findViewById<ViewPager2>(R.id.room_manager_vp),
                    findViewById<TabLayout>(R.id.room_manager_tab)
                )
            }
        } else {
            mapOf(
                    "房间" to roomFragment,
                    "技师" to techFragment
                ).withViewPager(
                findViewById<ViewPager2>(R.id.room_manager_vp),
                findViewById<TabLayout>(R.id.room_manager_tab)
            )
        }
        // Page indexes depend on which branch above ran, so the same position can open a different
        // tab in the two-tab layouts.
        findViewById<ViewPager2>(R.id.room_manager_vp).setCurrentItem(fromPosition, false)
    }

    private fun initThemeMode() {
        roomGroup = userShp.getString("key_room_group_type", "按房型")
        // Kept as a var because the click handler below captures it and flips it on each press.
        var isDeepColorMode = appShp.getInt("key_deep_mode", 0)
        findViewById<ImageView>(R.id.tech).setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (isDeepColorMode == 1) {
                    R.mipmap.ic_tech_w2
                } else {
                    R.mipmap.ic_tech_w
                }, null
            )
        )
        // On the room tab this button picks the room grouping, on the other tabs it toggles deep color mode
        findViewById<ImageView>(R.id.tech).onClick {
            // Page index 0 is the room tab unless the layout chosen above dropped that tab.
            if (findViewById<ViewPager2>(R.id.room_manager_vp).currentItem != 0 ||
                (isHandPlate() && isBatch() && sysOrgSet?.isRoom != 1)
            ) {
                // Any stored value other than 1 counts as light mode, so a click from it always
                // sets 1.
                if (isDeepColorMode == 1) {
                    isDeepColorMode = 0
                    findViewById<ImageView>(R.id.tech).setImageDrawable(
                        ResourcesCompat.getDrawable(it.resources, R.mipmap.ic_tech_w, null)
                    )
                } else {
                    isDeepColorMode = 1
                    findViewById<ImageView>(R.id.tech).setImageDrawable(
                        ResourcesCompat.getDrawable(it.resources, R.mipmap.ic_tech_w2, null)
                    )
                }
                // Saved before broadcasting; this activity's own listener then reruns
                // initThemeMode, which reads the new value back and rebinds the button.
                appShp.edit().putInt("key_deep_mode", isDeepColorMode).apply()
                bus.send(Bus.CODE_THEME_MODE_CHANGE, isDeepColorMode)
            } else {
                pickerRoomGroup(
                    "分组",
                    if (isBatch()) {
                        // Batch setups offer the area grouping list instead of ROOM_GROUP.
                        ROOM_GROUP_AREA
                    } else {
                        ROOM_GROUP
                    },
                    roomGroup
                ) {
                    // Goes through the roomGroup setter, so the picked grouping is saved and
                    // broadcast.
                    roomGroup = it
                }
            }
        }
    }
}
