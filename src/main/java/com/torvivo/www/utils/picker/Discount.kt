/*
 * Two dialogs built with pickerCustom let the user pick a discount, one for a single consumed item
 * and one for the whole order, from a 3-column grid of presets, by typing a number, or with plus
 * and minus buttons. In each, the current choice lives in a local selDisc held as a percentage
 * (100 means no discount), shared by the grid adapter, the text watcher and the buttons. Every
 * change goes through the local renderUiEdit, which stores the value and recomputes the estimated
 * discount hint. After each change the grid is redrawn so its highlight follows selDisc.
 * Confirming passes selDisc / 100 back to block as a fraction.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.DiscType
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

/**
 * 单品折扣
 */
fun BaseActivity.pickerSingleDis(disc: Double?,
                                 consume: ResConsumeListModel.RetData.Consume, block: (Double) -> Unit) {
    pickerCustom(this, R.layout.picker_layout_single_disc) {
        // A null disc is treated as 1.0, so the picker opens at 100; a disc of 0.85 opens at 85.0.
        var selDisc = (disc ?: 1.0) * 100
        // The first value of each pair is compared with selDisc by exact Double equality, so a
        // typed value such as 85 highlights no preset.
        val list = mutableListOf(
            90.0 to "9折", 80.0 to "8折", 70.0 to "7折", 60.0 to "6折",
            50.0 to "5折", 40.0 to "4折", 30.0 to "3折", 20.0 to "2折", 10.0 to "1折"
        )

        setText(R.id.text_item_name, consume.itemName.getOe())
        setText(R.id.text_item_price, consume.price.getMoney())

        //金额处理
        fun renderUiEdit(double: Double, setEdit: Boolean) {
            // Every path that changes the discount calls this, so selDisc and the hint text never
            // disagree.
            selDisc = double
            // The text watcher passes false here, because it reacts to the user's own typing and
            // the field already shows the value.
            if (setEdit) {
                setText(R.id.edit_disc, selDisc.getZeroPoint())
            }
            // The estimate is the money taken off, not the price paid: price 20, count 3 and
            // selDisc 80 give 60 × 0.2 = 12, which is then passed through
            // DiscType.twoPoint.handleAmountPoint before display.
            val handleAmount =
                DiscType.twoPoint.handleAmountPoint(consume.price * consume.count * (1 - selDisc / 100))
            setText(
                R.id.text_disc_hint,
                "预计折扣金额为${handleAmount.getMoney()}元，实际金额以收银页面为准"
            )
        }
        // This runs before the text watcher is attached below, so filling the field here does not
        // trigger the watcher.
        renderUiEdit(selDisc, true)

        val adapter =
            adapterCreate<Pair<Double, String>>(R.layout.item_layout_dis, list) {
                onHasItem {
                    setText(R.id.text_disc_name, second)
                    val view = getView<ShadowLayout>(R.id.layout_disc)
                    // Only the tile whose value equals selDisc gets the purple stroke, background
                    // and text colour; all others stay grey.
                    view.setStrokeColor(
                        if (selDisc == first) Color.parseColor("#CFCBFF") else Color.parseColor(
                            "#EEEEEE"
                        )
                    )
                    view.setLayoutBackground(if (selDisc == first) Color.parseColor("#F1F0FF") else Color.parseColor("#EEEEEE"))
                    setTextColor(
                        R.id.text_disc_name,
                        Color.parseColor(if (selDisc == first) "#4F4A96" else "#9B9B9B")
                    )
                    // Writing the value into the field also fires the text watcher, which parses
                    // the field and renders again. The adapter refresh then moves the highlight.
                    setClick(R.id.layout_disc) {
                        renderUiEdit(first, true)
                        this@adapterCreate.adapter?.notifyDataSetChanged()
                    }
                }
            }.withRecyclerView(findDialogView<RecyclerView>(R.id.rv_disc).withGrid(3))

        val edit = findDialogView<AppCompatEditText>(R.id.edit_disc)
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { str ->
                    // 仅在输入字符时校验：不允许以0开头，且不超过100
                    if (count != 0) {
                        // The code treats the last character as the one just typed: commonNum is
                        // everything before it and lastNum is that character.
                        var commonNum = str.subSequence(0, str.length - 1).toString()
                        val lastNum = str.subSequence(commonNum.length, str.length).toString()
                        // A lone 0 typed into an empty field is cleared, so the value cannot start
                        // with zero.
                        if (commonNum.isEmpty() && lastNum == "0") edit.setText(commonNum)
                        // Typing 5 after "100" gives 1005, so the field is reset to "100" with the
                        // cursor at the end. That setText calls this watcher again with the
                        // shortened text.
                        if (str.toString().toDoubleOrNull().getOe() > 100) {
                            edit.setText(commonNum)
                            edit.setSelection(commonNum.length)
                        }

                    }
                }
                // This runs after deletions as well, so clearing the field also updates selDisc
                // and the hint.
                renderUiEdit(edit.text.toString().toDoubleOrNull().getOe(), false)
                adapter.notifyDataSetChanged()
            }
        })

        setClick(R.id.btn_add) {
            val add = selDisc + 1
            // One step up, capped at 100: 99.5 becomes 100.0 rather than 100.5.
            renderUiEdit(if (add > 100) 100.0 else add, true)
            adapter.notifyDataSetChanged()
        }
        setClick(R.id.btn_reduce) {
            val reduce = selDisc - 1
            // One step down, with a floor of 10: 10.5 gives 9.5, which is raised to 10.0.
            renderUiEdit(if (reduce < 10) 10.0 else reduce, true)
            adapter.notifyDataSetChanged()
        }
        setClick(com.saas.xyu.R.id.btn_ensure) {
            // A value of 0 or below, for example from an empty or zero field, keeps the dialog
            // open and shows a toast.
            if (selDisc <= 0) {
                this@pickerSingleDis.showToast("请选择或者输入折扣比例")
                return@setClick
            }
            dismiss()
            // Converts the percentage back to a fraction: 85 is returned as 0.85.
            block.invoke(selDisc / 100)
        }
    }
}

/**
 * The whole-order picker works like the single-item one, but its estimate covers only the items
 * that may be discounted.
 */
fun BaseActivity.pickerWholeDis(
    disc: Double?,
    consumes: List<ResConsumeListModel.RetData.Consume>,
    block: (Double) -> Unit
) {
    pickerCustom(this, R.layout.picker_layout_whole_disc) {
        var selDisc = (disc ?: 1.0) * 100
        val list = mutableListOf(
            90.0 to "9折", 80.0 to "8折", 70.0 to "7折", 60.0 to "6折",
            50.0 to "5折", 40.0 to "4折", 30.0 to "3折", 20.0 to "2折", 10.0 to "1折"
        )

        // Sums every item's getTotalAmount, including items that cannot be discounted, for the
        // order total label.
        var total = 0.0
        consumes.forEach {
            total += it.getTotalAmount()
        }
        setText(com.saas.xyu.R.id.text_total_amount, total.getMoney())

        var canDiscTotal = 0.0
        // An item counts as discountable only if isDisc is set, it is not a full-cut item, not
        // donated, and has no coupon group or meal group id.
        consumes.filter { consumes ->
            consumes.isDisc.getOe() && !consumes.isFullcut.getOe()
                    && !(consumes.isDonate) && consumes.couponGroupId.getOe().isEmpty()
                    && consumes.mealGroupId.getOe().isEmpty()
        }.forEach {
            canDiscTotal += it.getTotalAmount()
        }
        setText(R.id.text_can_disc_amount, canDiscTotal.getMoney())

        //金额处理
        fun renderUiEdit(double: Double, setEdit: Boolean) {
            // Unlike the single-item version, the discountable total is computed again on every
            // call.
            selDisc = double
            if (setEdit) {
                setText(R.id.edit_disc, selDisc.getZeroPoint())
            }
            //总可打折项目总额
            var total = 0.0
            consumes.filter { consumes ->
                consumes.isDisc.getOe() && !consumes.isFullcut.getOe()
                        && !(consumes.isDonate) && consumes.couponGroupId.getOe().isEmpty()
                        && consumes.mealGroupId.getOe().isEmpty()
            }.forEach {
                // This local total hides the order total above and sums only the discountable
                // items, using the add helper.
                total = total.add(it.getTotalAmount())
            }
            // With a discountable total of 200 and selDisc 75, the estimate is 200 × (1 − 0.75) =
            // 50, computed with the divide, subtract and multiply helpers.
            val handleAmount = DiscType.twoPoint.handleAmountPoint(total.multiply(1.0.subtract(selDisc.divide(100.0))))
            setText(
                R.id.text_disc_hint,
                "预计折扣金额为${handleAmount.getMoney()}元，实际金额以收银页面为准"
            )
        }

        renderUiEdit(selDisc, true)
        val layoutToast = findDialogView<View>(R.id.layout_toast)
        // Tapping the hint area shows the explanatory panel layoutToast, or hides it if it is
        // already shown.
        setClick(R.id.layout_disc_hint) {
            fun doAnim(isShow: Boolean) {
                if (isShow) {
                    // The fade-out runs for 250 ms, and the panel is set to GONE only when the
                    // animation ends, so it stays visible while it fades.
                    val animation = AlphaAnimation(1f, 0f)
                    animation.duration = 250
                    animation.repeatCount = 0
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            layoutToast.visibility = View.GONE
                        }
                    })
                    layoutToast.startAnimation(animation)
                    animation.start()
                } else {
                    // The panel must be made visible before the fade-in starts, or the animation
                    // would not be seen.
                    layoutToast.visibility = View.VISIBLE
                    val animation = AlphaAnimation(0f, 1f)
                    animation.duration = 250
                    animation.repeatCount = 0
                    layoutToast.startAnimation(animation)
                    animation.start()
                }
            }
            // The current visibility picks the direction: if the panel is visible it fades out,
            // otherwise it fades in.
            doAnim(layoutToast.visibility == View.VISIBLE)
        }

        // The preset grid uses the same highlight rules as the single-item picker, but its
        // estimate comes from this picker's renderUiEdit.
        val adapter =
            adapterCreate<Pair<Double, String>>(R.layout.item_layout_dis, list) {
                onHasItem {
                    setText(R.id.text_disc_name, second)
                    val view = getView<ShadowLayout>(R.id.layout_disc)
                    view.setStrokeColor(
                        if (selDisc == first) Color.parseColor("#CFCBFF") else Color.parseColor(
                            "#EEEEEE"
                        )
                    )
                    view.setLayoutBackground(if (selDisc == first) Color.parseColor("#F1F0FF") else Color.parseColor("#EEEEEE"))
                    setTextColor(
                        R.id.text_disc_name,
                        Color.parseColor(if (selDisc == first) "#4F4A96" else "#9B9B9B")
                    )
                    setClick(R.id.layout_disc) {
                        renderUiEdit(first, true)
                        this@adapterCreate.adapter?.notifyDataSetChanged()
                    }
                }
            }.withRecyclerView(findDialogView<RecyclerView>(R.id.rv_disc).withGrid(3))

        val edit = findDialogView<AppCompatEditText>(R.id.edit_disc)
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { str ->
                    // 仅在输入字符时校验：不允许以0开头，且不超过100
                    if (count != 0) {
                        var commonNum = str.subSequence(0, str.length - 1).toString()
                        val lastNum = str.subSequence(commonNum.length, str.length).toString()
                        if (commonNum.isEmpty() && lastNum == "0") edit.setText(commonNum)
                        if (str.toString().toDoubleOrNull().getOe() > 100) {
                            edit.setText(commonNum)
                            edit.setSelection(commonNum.length)
                        }
                    }
                }
                // The field's current text, after any trimming above, becomes the new selDisc and
                // the grid is redrawn.
                renderUiEdit(edit.text.toString().toDoubleOrNull().getOe(), false)
                adapter.notifyDataSetChanged()
            }
        })

        setClick(R.id.btn_add) {
            val add = selDisc + 1
            // The same bounds apply here: plus stops at 100.
            renderUiEdit(if (add > 100) 100.0 else add, true)
            adapter.notifyDataSetChanged()
        }
        setClick(R.id.btn_reduce) {
            val reduce = selDisc - 1
            // Minus stops at 10.
            renderUiEdit(if (reduce < 10) 10.0 else reduce, true)
            adapter.notifyDataSetChanged()
        }
        setClick(com.saas.xyu.R.id.btn_ensure) {
            // As before, a value of 0 or below is refused before the dialog closes.
            if (selDisc <= 0) {
                this@pickerWholeDis.showToast("请选择或者输入折扣比例")
                return@setClick
            }
            dismiss()
            // The whole-order choice is also returned as a fraction of 1.
            block.invoke(selDisc / 100)
        }

    }
}
