/*
 * Shows a SKU picker dialog for a PersonItem. First, each spec's selected value is seeded from the
 * item's current selSpec. Then the SKU whose propVals equal those selected values, in spec order,
 * is stored in d.selSpec. A nested list shows each spec with its values in a five-column grid.
 * Tapping a value updates that spec, looks up the SKU again, redraws the grid and rebuilds the
 * summary row of chosen values. Confirm hands d.selSpec, which is null when no SKU matches, to
 * block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.PersonItemSkuModel
import com.torvivo.www.net.model.SkuModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

/**
 * sku选的
 */
fun BaseActivity.pickerItemSku(
    d: PersonItem?,
    sku: PersonItemSkuModel?,
    block: (SkuModel?) -> Unit
) {
    pickerCustom(R.layout.picker_layout_item_sku) {
        setText(com.saas.xyu.R.id.text_name, d?.name.getOe())
        //组装
        sku?.specs?.forEach { data ->
            //处理SKU选中
            val skuSpecName = d?.selSpec
            // With no prior selection, every spec defaults to its first value, or null if it has
            // no values.
            if (skuSpecName == null) {
                data?.selSpecValue = data?.vals?.firstOrNull()
            } else {
                // specNames and propVals of the chosen SKU are parallel lists, so the spec's
                // position in specNames picks its value; e.g. specNames [color, size] with
                // propVals [Red, L] gives size → L.
                val index = skuSpecName.specNames?.indexOf(data?.name)
                // A missing name or a position beyond propVals falls back to the spec's first
                // value.
                if (index != null && index != -1 && index < skuSpecName.propVals?.size.getOe()) {
                    //取已选SKU中的规格值
                    data?.selSpecValue = skuSpecName.propVals?.get(index)
                } else {
                    //没有找到规格,取第一个规格值
                    data?.selSpecValue = data?.vals?.firstOrNull()
                }
            }
        }
        // SKUs are matched by comparing "-"-joined strings: selected values Red and L form
        // "Red-L", which equals a SKU whose propVals are [Red, L]. Spec order must follow propVals
        // order, and no match leaves selSpec null.
        d?.selSpec = sku?.skus?.find { data ->
            data?.propVals?.joinToString("-") == sku.specs?.joinToString("-") { skuSpec ->
                skuSpec?.selSpecValue.getOe()
            }
        }
        val skuAdapter = adapterCreate(
            R.layout.item_layout_item_sku_name,
            d?.selSpec?.propVals ?: emptyList()
        ) {
            onHasItem {
                // Values after the first get a "、" prefix, so [Red, L] reads "Red、L".
                setText(
                    com.saas.xyu.R.id.text_name,
                    if (layoutPosition == 0) item.getOe() else "、${item.getOe()}"
                )
            }

        }.withRecyclerView(findDialogView<RecyclerView>(R.id.rv_sel_spec))
        //取消
        setClick(R.id.image_close, R.id.layout_cancel) {
            dismiss()
        }
        //确定
        setClick(R.id.layout_ensure) {
            // The dialog is dismissed before the callback runs.
            dismiss()
            //返回结果
            block.invoke(d?.selSpec)
        }
        //列表
        adapterCreate(R.layout.item_layout_item_sku, sku?.specs ?: emptyList()) {
            onHasItem {
                val specItem = item
                setText(R.id.text_spec_name, name.getOe())
                //规格值
                adapterCreate(
                    R.layout.item_layout_item_sku_item,
                    vals ?: emptyList()
                ) {
                    onHasItem {
                        // Selection is decided by equality with the spec's stored value, so equal
                        // strings within one spec highlight together.
                        val isSelect = specItem?.selSpecValue == item
                        getView<ShadowLayout>(R.id.layout_spec).setStrokeColor(
                            if (isSelect) Color.parseColor("#CFCBFF") else Color.parseColor(
                                "#EEEEEE"
                            )
                        )
                        setTextColor(
                            R.id.text_spec,
                            Color.parseColor(if (isSelect) "#4F4A96" else "#9B9B9B")
                        )
                        setText(R.id.text_spec, this)
                        setBackgroundColor(
                            R.id.text_spec,
                            if (isSelect) Color.parseColor("#F1F0FF") else Color.parseColor(
                                "#EEEEEE"
                            )
                        )
                        setClick(R.id.text_spec) {
                            // d.selSpec is changed in place here, so the last tapped combination
                            // stays on the item even if the dialog is then cancelled.
                            specItem?.selSpecValue = item
                            //修改SKU
                            d?.selSpec =
                                sku?.skus?.find { data ->
                                    data?.propVals?.joinToString("-") == sku.specs?.joinToString(
                                        "-"
                                    ) { skuSpec ->
                                        skuSpec?.selSpecValue.getOe()
                                    }
                                }
                            // Rebinds this grid so both the previously selected and the newly
                            // selected value are redrawn.
                            adapter?.notifyDataSetChanged()
                            // The summary gets a fresh list with nulls removed; it is empty when
                            // no SKU matches.
                            skuAdapter.setNewInstance(
                                arrayListOf<String>().apply {
                                addAll(
                                    d?.selSpec?.propVals?.filterNotNull() ?: emptyList()
                                )
                            })
                        }
                    }
                }.withRecyclerView(getView<RecyclerView>(R.id.rv_spec).withGrid(5))
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.rv_content))
    }
}
