/*
 * When a list row is tapped, opens AnalyseConsumeDetailActivity with the row's model stored as a
 * Parcelable under the "data" key.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.utils.ItemModel

/**
 * 列表 itemClick
 */
class AnalyseConsumeItemClickListener(private val activity: AnalyseConsumeActivity
) : (ItemModel<AnalyseConsumeModel>) -> Unit {
    override fun invoke(item: ItemModel<AnalyseConsumeModel>) {
        activity.jump(AnalyseConsumeDetailActivity::class.java,
            Bundle().apply { putParcelable("data", item.item) })
    }
}
