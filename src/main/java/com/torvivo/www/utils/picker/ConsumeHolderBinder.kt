/*
 * Binds rows of a checkable name list and, when a row is clicked, reconfigures a form from the
 * clicked name. minClockNum and choosed are Ref holders shared with other listeners, and
 * DecreaseClickListener never steps the count below minClockNum.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getShow
import kotlin.jvm.internal.Ref

class ConsumeHolderBinder(
    private val wheelView: View,
    private val bu: Boolean,
    private val otherView: View,
    private val addView: View,
    private val booleanView: InfoBooleanView,
    private val minClockNum: Ref.DoubleRef,
    private val numView: EditText,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>>,
    private val techCodeView: InfoInputShowView
) : (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(holder: EasyHolder<ItemNameCheckable>) {
        holder.apply {
            onHasItem {
                setText(R.id.item_clock_name, name)
                setSelected(R.id.item_clock_name, checked)
            }
            onItemClick {
                checkSingle()
                wheelView.visibility =
                    if (item.name == "轮钟" && !bu) View.VISIBLE else View.GONE
                // Computed from the wheelView visibility set just above, so exactly one of
                // wheelView and otherView is shown.
                otherView.visibility =
                    if (wheelView.visibility != View.VISIBLE) View.VISIBLE else View.GONE
                addView.visibility =
                    if (listOf<String>("加钟").contains(item.name)) View.VISIBLE else View.GONE
                booleanView.visibility = View.GONE

                // "加钟" gives 1.0 and any other name gives 0.5, and numView is then reset to this
                // minimum.
                minClockNum.element = if (item.name == "加钟") {
                    1.0
                } else {
                    0.5
                }
                numView.setText(minClockNum.element.getShow())
                val contains = listOf<String>("选钟", "加钟").contains(item.name)
                // For "选钟" and "加钟" only the first chosen technician is kept, and a null list
                // stays null.
                choosed.element =
                    if (contains) choosed.element?.take(1) else choosed.element

                // Shows each technician as name(code), joined by ", ", and passes null when
                // choosed is null.
                techCodeView.setValue(
                    choosed.element?.joinToString(", ") { "%s(%s)".format(it.name, it.code) }
                )
            }
        }
    }
}
