/*
 * On click, opens a date picker that runs from 1 January 1960 to the same day 100 years from today
 * and starts at today. When a date is picked, the full timestamp goes into the shared expireTime
 * reference, while the label shows only the date.
 */
package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import kotlin.jvm.internal.Ref

/**
 * 类说明：会员卡延期选择延期时间回调
 */
class PickerMemberCardDelayClick(
    private val activity: BaseActivity,
    private val expireTime: Ref.ObjectRef<String>,
    private val textExpireTime: AppCompatTextView
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        activity.pickerDate(
            DateEntity.target(1960, 1, 1),
            DateEntity.target(
                DateEntity.today().year + 100,
                DateEntity.today().month,
                DateEntity.today().day
            ),
            DateEntity.today(), "选择时间"
        ) {
            //点击后, 返回想要的值
            expireTime.element = formatDate("yyyy-MM-dd HH:mm:ss", it)
            // The label is built by parsing and reformatting the string just stored, so it matches
            // expireTime.
            textExpireTime.text=formatDate("yyyy-MM-dd",parseDate("yyyy-MM-dd HH:mm:ss",expireTime.element))
        }
    }
}
