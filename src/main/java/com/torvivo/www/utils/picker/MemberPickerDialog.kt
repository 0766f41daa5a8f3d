/*
 * Shows a bottom-anchored dialog with a list of member items from dataList, visually split into
 * consecutive groups whose sizes come from groupBlock. show() inflates a vertical RecyclerView
 * into the base confirm layout and binds a two-type adapter whose binder receives the picker, the
 * source and the callback. It then adds two item decorations that both walk groupBlock to find
 * group boundaries: one adds spacing, the other draws a rounded shadow card behind each group.
 * Window styling, the title and cancel handling are set before super.show() displays the dialog.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.mosect.arecyclershadow.LinearRoundShadow
import com.mosect.ashadow.RoundShadow

/**
 * groupBlock holds group sizes in list order, so the running sums give each group's start
 * position. Those positions only line up with the rows when the sizes sum to dataList.size.
 */
class MemberPickerDialog(
    private val activity: BaseActivity,
    private val dataList: List<MultiItemEntity>,
    private val groupBlock: List<Int>,
    private val from: MemberCardFrom,
    private val block: (self: DialogLifeCycle, optType: MemberOptType, member: MemberModel?, cards: List<MemberCardModel?>?) -> Unit
) :
    DialogLifeCycle(activity, R.style.dialogPicker) {

    override fun show() {
        setContentView(R.layout.dialog_base_confirm)
        val dialogViewStub = findViewById<ViewStub>(R.id.dialog_base_view_sub)
        dialogViewStub.layoutResource = R.layout.simple_rv_vertical
        val dialogViewSubView = dialogViewStub.inflate()
        // The width fills the parent. The height takes the view's current height only if that
        // height is negative; otherwise it fills the parent.
        dialogViewSubView.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            if (dialogViewSubView.height < 0) dialogViewSubView.height else LinearLayoutCompat.LayoutParams.MATCH_PARENT
        )
        val dialogView = findViewById<View>(R.id.dialog_base_view)
        val pickerModel = PickerModel(dialogView, this@MemberPickerDialog)
        pickerModel.findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val rvView = pickerModel.findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView
        // View types 1 and 2 select the member info layout and the member card layout. The adapter
        // gets a mutable copy of dataList, but the decorations below still read the original
        // list's size.
        multiItemAdapterCreate(
            1 to R.layout.item_layout_member_info,
            2 to R.layout.item_layout_member_card,
            data = dataList.toMutableList(),
            block = MemberItemBinder(from, activity, block, pickerModel, dataList)
        )
            .withRecyclerView(rvView)
            .withEmptyLayout(R.layout.empty_data_img2)
        rvView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // This loop finds the start of the group that holds index. For groupBlock [2, 3],
                // index 2 stops with i = 2 and total = 5, so it is a group start and gets the top
                // gap. Index 3 also stops with i = 2, so it gets no gap. With an empty groupBlock,
                // i stays 0.
                val index = parent.getChildAdapterPosition(view)
                var total = 0
                var i = 0
                for (item in groupBlock) {
                    i = total
                    total += item
                    if (index < total) break
                }
                if (index == i)
                    outRect.top = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        activity.resources.displayMetrics
                    ).toInt()
                // Only the final row gets extra bottom space, measured against dataList.size.
                if (index == dataList.size - 1)
                    outRect.bottom = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        activity.resources.displayMetrics
                    ).toInt()
                // Every row is inset 12dp on both sides, so the group shadows keep a margin from
                // the dialog edges.
                outRect.left =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        activity.resources.displayMetrics
                    )
                        .toInt()
                outRect.right = outRect.left
            }
        })
        val mShadow = LinearRoundShadow()
        rvView.addItemDecoration(mShadow)
        // Each group becomes one shadow block covering an inclusive range of positions. For [2,
        // 3], that gives 0..1 and 2..4.
        var total = 0
        for (item in groupBlock) {
            val shadowBlock = mShadow.block()
            shadowBlock.setStart(total)
            total += item
            shadowBlock.setEnd(total - 1)
            val key = RoundShadow.Key()
            // All eight radius values, an x and y pair for each of four corners, are 4dp, so every
            // corner of the card is equally rounded.
            key.radii = FloatArray(8).apply {
                fill(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        activity.resources.displayMetrics
                    )
                )
            }
            key.solidColor = Color.parseColor("#ffffff")
            key.shadowRadius =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    activity.resources.displayMetrics
                )
            key.shadowColor = Color.parseColor("#EEC7C7C7")
            shadowBlock.setShadowKey(key)
        }
        pickerModel.onSubmitDismiss { }
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // A width of -1 fills the screen. The height is fixed at 520 dp, and Gravity.BOTTOM
            // anchors the dialog to the bottom edge.
            setLayout(-1, 520.dp)
            setWindowAnimations(R.style.dialogAnim)
        }
        findViewById<TextView>(R.id.dialog_base_title).text = "选择会员卡"
        // The cancel view only dismisses the dialog and does not invoke block.
        findViewById<View>(R.id.dialog_base_cancel).onClick {
            dismiss()
        }
        // Content, decorations and window settings are all set up before the dialog is actually
        // shown here.
        super.show()
    }

}
