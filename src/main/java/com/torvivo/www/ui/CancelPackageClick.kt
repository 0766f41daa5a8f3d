/*
 * Click listener for one consume row that runs the activity's action extension on that row with
 * the cancel-package label.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel

internal class CancelPackageClick(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume
) : Function1<View, Unit> {
    override fun invoke(it: View) { /*取消套餐*/
        with(activity) { consume.action("取消套餐") }
    }
}
