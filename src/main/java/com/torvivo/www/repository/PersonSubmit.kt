/*
 * Confirm action of the person picker. It collects every checked person from the adapter data and
 * passes them to the callback along with the picker's dialog.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel

//员工确认完成
class PersonSubmit(
    private val holder: EasyHolder<RetDataPerson>,
    private val activity: BaseActivity,
    private val block: (MutableList<RetDataPerson>, DialogLifeCycle) -> Unit,
    private val pickerTitle: PickerModel
) : () -> Unit {
    override fun invoke() {
        val data = holder.data.filter { person -> person.checked }.toMutableList()
        // With nothing checked, only a toast is shown, so the callback never receives an empty
        // list.
        if (data.isEmpty()) {
            activity.showToast("请选择需要添加的用户")
            return
        }
        block.invoke(data, pickerTitle.dialog)
    }
}
