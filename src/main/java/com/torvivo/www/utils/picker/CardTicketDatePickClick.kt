/*
 * Click handler that opens the activity's date picker for a card expiry date. It routes the chosen
 * time into an ExpireTimePickCallback, which stores it in the shared expireTime reference and
 * shows it in the label.
 */
package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

class CardTicketDatePickClick(
    private val activity: BaseActivity,
    private val expireTime: Ref.ObjectRef<String?>,
    private val textExpireTime: AppCompatTextView
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The range runs from the start of 1960 to today's month and day a hundred years ahead,
        // and the picker starts on today.
        activity.pickerDate(
            DateEntity.target(1960,1,1),
            DateEntity.target(DateEntity.today().year+100,DateEntity.today().month,DateEntity.today().day),
            DateEntity.today(), "选择时间",
            ExpireTimePickCallback(
                expireTime,
                textExpireTime
            )
        )
    }
}
