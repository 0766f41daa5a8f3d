/*
 * Hands every checked row of the activity's consume adapter to itemTrans, then calls resetTrans
 * once itemTrans returns.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.itemTrans

/*批量转台*/
internal class BatchTransAction(
    private val activity: ManagerDetailBaseActivity,
    private val resetTrans: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        /*已勾选*/
        activity.itemTrans((activity.adapterConsume?.data?.filter {
            it.checked
        }?.toTypedArray() ?: arrayOf()), isRoom = activity.isRoom)
        resetTrans.invoke()
    }
}
