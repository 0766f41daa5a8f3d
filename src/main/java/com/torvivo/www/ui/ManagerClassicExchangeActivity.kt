/*
 * Shows the people passed in through the intent, lets the user choose a class from a picker, and
 * saves that class for all of them in one network call. The chosen class lives in selClassic: the
 * picker callback sets it and the confirm button reads it. A successful save posts bus event 1031
 * and closes the screen; a failure shows the server message or a fallback toast.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.RelativeLayout
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.withRecyclerView

class ManagerClassicExchangeActivity :
    BaseActivity(R.layout.activity_manager_classic_exchange) {
    /**
     * Stays null until the picker returns a choice, and the confirm handler will not save while it
     * is null.
     */
    var selClassic: RetClassicModel? = null
    private lateinit var exchageDataList: List<RetDataPerson>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Moves the action bar down by the status bar height so it is not drawn under the status
        // bar; the changed params are assigned back to the view so the new margin applies.
        var layoutParams = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin =
            StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // Falls back to an empty list when the extra is missing, so neither the adapter nor the
        // save request gets null.
        exchageDataList = intent.getParcelableArrayListExtra<RetDataPerson>("exchageDataList") ?: listOf()
        val m_adapter = adapterCreate(
            item = R.layout.item_lalyout_classic_tech, list = exchageDataList
        ) {
            onHasItem {
                setText(R.id.text_code, this?.code.getOe())
                setText(com.saas.xyu.R.id.text_name, this?.name.getOe())
                setBackgroundResource(
                    R.id.image_sex, when (this?.sex) {
                        // Only sex code 1 gets the male icon; any other value, or a null item,
                        // shows the female icon.
                        1 -> R.mipmap.icon_sex_male
                        else -> R.mipmap.icon_sex_female
                    }
                )
            }
        }
        m_adapter.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content))
        findViewById<ShadowLayout>(R.id.layout_classic).onClick {
            // Passes the current choice so the picker can start from it; the callback then stores
            // the new pick and shows its name.
            pickerClassic(2, selClassic, false) {
                selClassic = it
                findViewById<AppCompatTextView>(R.id.text_classic).text = selClassic?.name.getOe()
            }
        }

        findViewById<ShadowLayout>(R.id.view_ensure).onClick {
            when (selClassic == null) {
                true -> showToast("请选择需要换班的班次")
                else -> netClient.savePersonClass(selClassic?.id, exchageDataList).sub {
                    when (isSuccess()) {
                        true -> busSend(Bus.CODE_CLASS_SWAP_SUCCEED)
                        else -> showToast(msg ?: "网络波动，请稍后重试")
                    }
                    // Runs after the result has been handled, so on success the bus event is sent
                    // before the screen closes.
                    if (isSuccess()) onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }


}
