package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

const val KEY_HAND_FILTER_STATUS = "key_hand_filter_status"
const val KEY_HAND_FILTER_AREA = "key_hand_filter_area"
const val KEY_HAND_FILTER_TYPE = "key_hand_filter_type"
const val KEY_HAND_ORDER = "key_hand_order"
const val KEY_HAND_ORDER_TYPE = "key_hand_order_type"
internal var isHandDeepColorMode = 0
internal val handCodeImgRes: Int get() =
    if(isHandDeepColorMode==1) R.mipmap.icon_hand_code_list_white else R.mipmap.icon_hand_code_list
internal val handRoomImgRes: Int get() =
    if(isHandDeepColorMode==1) R.mipmap.icon_hand_room_white else R.mipmap.icon_hand_room
fun FragmentActivity.pickerHandCode(
    wanted:List<Int>? = null,
    inRoom:Boolean? = null,
    choosed:List<HandCardInfo?>?=null,
    block:(List<HandCardInfo>)->Unit
){
    // Null entries and entries without a code are dropped; the remaining codes mark which cards
    // start checked.
    val choosedCodes = choosed?.mapNotNull { it?.code } ?: emptyList()
    pickerTitle(R.layout.picker_hand_code_choose,"选择手牌") {
        // Loading needs the socket and network clients of BaseActivity; any other activity gets
        // the dialog with no content.
        if (this@pickerHandCode is BaseActivity) {
            val dataList = arrayListOf<HandCardInfo>()
            var map: Map<String, PickerHandCodeFragment>? = null
            // With all set, the list is replaced and the tabs are rebuilt. Otherwise, each known
            // card is swapped for the update with the same code, order is kept, and updates matching
            // no known card are ignored.
            fun initHandVp(data: List<HandCardInfo>, all: Boolean) {
                if (all) {
                    dataList.clear()
                    dataList.addAll(data)
                } else {
                    val arrayList = arrayListOf<HandCardInfo>()
                    for (item in dataList) {
                        arrayList.add(data.find { it.code == item.code } ?: item)
                    }
                    dataList.clear()
                    dataList.addAll(arrayList)
                }
                if (all) {
                    val filtered = dataList.filter {
                        if (wanted == null) {
                            true
                        } else if (inRoom == null && wanted.contains(it.handCardState)) {
                            true
                        }else if (inRoom !=null){
                            // State 1 passes whatever the room; any other wanted state must also
                            // match inRoom (true needs a non-empty roomCode).
                            val nonIdleWanted= wanted.filter { i->  i!=1}
                            if(nonIdleWanted.contains(it.handCardState) && ( it.roomCode.isNullOrEmpty() == !inRoom)){
                                true
                            }else{
                                wanted.filter { i->  i==1 }.contains(it.handCardState)
                            }
                        }else {
                            false
                        }
                    }.sortedWith { o1, o2 ->
                        // 性别不在 0、1、3 之内的排在后面
                        compareValues(
                            (!listOf(0, 1, 3).contains(o1.sex)),
                            (!listOf(0, 1, 3).contains(o2.sex)),
                        )
                    }
                    // Tabs follow first appearance of each sexText; the stable sort above puts
                    // groups with sex 0, 1 or 3 first.
                    map = filtered.groupBy { it.sexText }
                        .map {
                            it.key to PickerHandCodeFragment::class.java.newInstance().apply {
                                arguments = Bundle().apply {
                                    putParcelableArrayList("key_obj", it.value.map {
                                        // This sets checked on the shared card objects, so every
                                        // full load resets the checks from choosed.
                                        it.checked = choosedCodes.contains(it.code)
                                        it
                                    }.filterNotNull().toArrayList())
                                }
                            }
                        }.toMap()
                    findDialogView<ViewPager2>(R.id.picker_hand_open_vp).offscreenPageLimit = 3
                    adapterViewPager(this@pickerHandCode, map!!.values.toList())
                        .withViewPager(
                            findDialogView<ViewPager2>(R.id.picker_hand_open_vp),
                            findDialogView<TabLayout>(R.id.picker_hand_open_tab),
                            *map!!.keys.toTypedArray()
                        )
                    // Submit gathers the checked cards from every tab.
                    onSubmitDismiss {
                        block(
                            map!!.values.mapNotNull { it.data_2 }.flatten().filter { it.checked }
                        )
                    }
                } else {
                    // A partial update only reloads the pages; before the first full load map is
                    // null and the update is dropped.
                    map?.forEach { (_, page) ->
                        page.load()
                    }
                }
            }
            // Hand-card pushes (TYPE_HAND_CARD_INFO) carry a card list; getOe(isAll) chooses a
            // rebuild or a merge.
            getFilterBase(this@pickerHandCode.socketClient).onEach {
                when(it.requestType){
                    TYPE_HAND_CARD_INFO->{
                        it.retData?.let { retData ->
                            GSON.fromJson<List<HandCardInfo>>(retData, object : TypeToken<List<HandCardInfo>>() {}.type)
                        }?.apply {
                            initHandVp(this,getOe(it.isAll))
                        }
                    }
                }
            }.launchIn(dialog.dialogScope)
            dialog.dialogScope.launch {
                // Typing re-filters every page after a 300 ms pause; text entered before the first
                // list arrives filters nothing.
                findDialogView<EditText>(R.id.picker_hand_code_search).getChangeFlow().debounce(300)
                    .collectLatest { text ->
                        map?.forEach {
                            it.value.load(text)
                        }
                    }
            }
            this@pickerHandCode.sub(this@pickerHandCode.netClient.getHandCardList()) {
                // A null result builds an empty pager.
                initHandVp(retData ?: emptyList(), true)
            }
        }
    }
}
