/*
 * Click listener that transfers a consume row together with the rest of its meal group through
 * batchTransConsume, passing along the activity's isRoom flag.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.picker.batchTransConsume

internal class MealGroupTransClick(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val data: List<ResConsumeListModel.RetData.Consume>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The list holds consume first, then every entry of data whose mealGroupId equals
        // consume's, in data order.
        val trans = mutableListOf<ResConsumeListModel.RetData.Consume>()
        trans.add(consume)
        /*将套餐一起转台*/
        trans.addAll(
            data.filter {
                it.mealGroupId == consume.mealGroupId
            }
        )
        /*转台*/
        activity.batchTransConsume(
            trans, activity.isRoom
        )
    }
}
