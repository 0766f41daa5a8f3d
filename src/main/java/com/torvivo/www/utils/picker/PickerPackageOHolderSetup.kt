/*
 * Binds one row of the package picker. Rows of itemType 1 show only a name and a count. Other rows
 * also get a clock-type list, a gender list and a technician-code field. The effective clock type
 * decides whether the gender list or the code field is shown. The nested lists and the code click
 * share the outer adapter, the data list and the row's item.
 */
package com.torvivo.www.utils.picker

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref

/**
 * The outer adapter is held in a Ref, so the nested actions use whatever adapter it holds when
 * they run; bu is passed unchanged to ClockCodeClickAction.
 */
class PickerPackageOHolderSetup(
    private val activity: BaseActivity,
    private val outAdapter: Ref.ObjectRef<BaseQuickAdapter<ItemModel, EasyHolder<ItemModel>>>,
    private val dataList: List<ItemModel>,
    private val bu: Boolean
) : (EasyHolder<ItemModel>) -> Unit {

    override fun invoke(holder: EasyHolder<ItemModel>) {
        holder.onHasItem {
            val item = this
            // A missing itemNum is shown as 1 in both branches.
            if (item.itemType == 1) {
                holder.setText(com.saas.xyu.R.id.text_name, item.itemName.getOe())
                holder.setText(com.saas.xyu.R.id.text_count, "数量：${item.itemNum ?: 1}")

            } else {
                holder.setText(com.saas.xyu.R.id.text_name, item.itemName.getOe())
                holder.setText(com.saas.xyu.R.id.text_count, "数量：${item.itemNum ?: 1}")

                // Clock type defaults to 2 in batch mode and to 1 otherwise; type 1 picks by gender instead of code
                holder.setText(
                    R.id.text_tech_info,
                    if ((if (activity.isBatch()) {
                            item.clockType ?: 2
                        } else {
                            item.clockType ?: 1
                        }) == 1
                    ) "技师性别" else "技师号"
                )
                // The code layout and the gender list use the same effective type with opposite
                // visibility, so these computations must stay in step with the label above.
                holder.setVisible(
                    com.saas.xyu.R.id.layout_code,
                    (if (activity.isBatch()) {
                        item.clockType ?: 2
                    } else {
                        item.clockType ?: 1
                    }) != 1
                )
                // Until a code is chosen, the field shows the prompt 选择.
                holder.setText(R.id.text_tech_code, item.techCode ?: "选择")
                holder.setGone(
                    R.id.rv_sex,
                    (if (activity.isBatch()) {
                        item.clockType ?: 2
                    } else {
                        item.clockType ?: 1
                    }) != 1
                )

                // Batch mode leaves out type 1 from the choices, which matches its default of 2,
                // so only code-based clock types are offered.
                adapterCreate(
                    R.layout.item_layout_package_o_clock,
                    if (activity.isBatch()) mutableListOf(
                        2 to "点钟",
                        3 to "Call钟",
                        4 to "加钟",
                        5 to "选钟",
                        6 to "买钟"
                    )
                    else mutableListOf(
                        1 to "轮钟",
                        2 to "点钟",
                        3 to "Call钟",
                        4 to "加钟",
                        5 to "选钟",
                        6 to "买钟"
                    ),
                    setup = ClockSelectAction(activity, item, outAdapter, dataList = dataList)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_clock))


                // The gender codes are 2 for any, 1 for male and 0 for female. This list is built
                // for every row that is not type 1, even while it is hidden.
                adapterCreate(
                    R.layout.item_layout_package_o_clock,
                    mutableListOf(
                        2 to "不限",
                        1 to "男",
                        0 to "女"
                    ),
                    setup = SexSelectAction(item, outAdapter, dataList = dataList)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_sex))

                holder.setClick(com.saas.xyu.R.id.layout_code, ClockCodeClickAction(activity, item, bu, holder))
            }
        }
    }
}
