/*
 * Click handler that opens a text picker over the duration options, preselecting the duration
 * currently shown. The picked value goes to a DurationPickedHandler, which is built with the
 * end-time and start-time views, the template holder, the time calculator and the price refresh,
 * so it has what it needs to react to the choice.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.ChargingTemplateModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.pickerText
import kotlin.jvm.internal.Ref

/**
 * 创建一个时长选取执行方
 * */
class DialogChargingRuleDurationClick(
    private val activity: BaseActivity,
    private val durationList: List<String>,
    private val textETimeDuration: AppCompatTextView,
    private val textChargingETime: AppCompatTextView,
    private val selChargingTemplate: Ref.ObjectRef<ChargingTemplateModel?>,
    private val calculateTime: (String?, Int?) -> String,
    private val textChargingSTime: AppCompatTextView,
    private val initPrePrice: () -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The list passed in is read at click time, so changes made to that same list object
        // before the click appear as options.
        activity.pickerText(
            "选择时间长",
            durationList,
            textETimeDuration.text.toString(),
            DurationPickedHandler(
                textETimeDuration,
                textChargingETime,
                selChargingTemplate,
                calculateTime,
                textChargingSTime,
                initPrePrice
            )
        )
    }
}
