// Stand-in for the unserved MultiItem library (com.freelib.multiitem): drags a row of an inner list
// (a RecyclerView inside a row of the outer list) to another inner list or another place. A picture
// of the row follows the finger; on release the item is moved between the lists' BaseItemAdapters
// (when both hold mutable lists) and the listener hears where it landed.
package com.freelib.multiitem.helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.freelib.multiitem.adapter.BaseItemAdapter
import com.freelib.multiitem.adapter.holder.BaseViewHolder
import com.freelib.multiitem.listener.OnItemDragListener

class ItemDragHelper(private val recyclerView: RecyclerView) {
    private var listener: OnItemDragListener? = null
    private var dragged: BaseViewHolder? = null
    private var source: RecyclerView? = null
    private var picture: BitmapDrawable? = null
    private val location = IntArray(2)

    fun setOnItemDragListener(listener: OnItemDragListener?) {
        this.listener = listener
    }

    /** Lifts the row; the touches that follow, passed to onTouch, move and drop it. */
    fun startDrag(holder: BaseViewHolder) {
        val inner = holder.itemView.parent as? RecyclerView ?: return
        val row = recyclerView.findContainingViewHolder(inner) ?: return
        listener?.originalRecyclerPosition = row.bindingAdapterPosition
        listener?.dragItemData = holder.itemData
        dragged = holder
        source = inner
        val view = holder.itemView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        picture = BitmapDrawable(view.resources, bitmap).apply { alpha = 200 }.also { root().overlay.add(it) }
        view.getLocationOnScreen(location)
        placePicture(location[0] + view.width * scale() / 2, location[1] + view.height * scale() / 2)
        view.alpha = 0.3f
    }

    /** Takes the touches while a drag runs and returns true for them; returns false otherwise. */
    fun onTouch(event: MotionEvent): Boolean {
        val holder = dragged ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> placePicture(event.rawX, event.rawY)
            MotionEvent.ACTION_UP -> drop(holder, event.rawX, event.rawY)
            MotionEvent.ACTION_CANCEL -> drop(holder, Float.NaN, Float.NaN)
        }
        return true
    }

    private fun drop(holder: BaseViewHolder, x: Float, y: Float) {
        picture?.let { root().overlay.remove(it) }
        picture = null
        dragged = null
        holder.itemView.alpha = 1f
        val from = source ?: return
        val row = childUnder(recyclerView, x, y) ?: return
        val rowPosition = recyclerView.getChildAdapterPosition(row)
        val target = findList(row) ?: return
        if (rowPosition < 0) return
        val itemPosition = childUnder(target, x, y)?.let { target.getChildAdapterPosition(it) }?.takeIf { it >= 0 }
            ?: (target.adapter?.itemCount ?: 0)
        move(holder, from, target, itemPosition)
        listener?.onDragFinish(target, rowPosition, itemPosition)
    }

    @Suppress("UNCHECKED_CAST")
    private fun move(holder: BaseViewHolder, from: RecyclerView, to: RecyclerView, toPosition: Int) {
        val fromAdapter = from.adapter as? BaseItemAdapter ?: return
        val toAdapter = to.adapter as? BaseItemAdapter ?: return
        val fromList = fromAdapter.dataItems as? MutableList<Any?> ?: return
        val toList = toAdapter.dataItems as? MutableList<Any?> ?: return
        val fromPosition = holder.bindingAdapterPosition
        if (fromPosition !in fromList.indices) return
        val item = fromList.removeAt(fromPosition)
        val at = if (fromList === toList && toPosition > fromPosition) toPosition - 1 else toPosition
        toList.add(at.coerceIn(0, toList.size), item)
        fromAdapter.notifyDataSetChanged()
        if (toAdapter !== fromAdapter) toAdapter.notifyDataSetChanged()
    }

    private fun placePicture(x: Float, y: Float) {
        val drawable = picture ?: return
        root().getLocationOnScreen(location)
        val w = drawable.bitmap.width * scale()
        val h = drawable.bitmap.height * scale()
        val left = (x - location[0] - w / 2).toInt()
        val top = (y - location[1] - h / 2).toInt()
        drawable.setBounds(left, top, left + w.toInt(), top + h.toInt())
    }

    /** The child of the list under the screen point, allowing for the content's scale. */
    private fun childUnder(list: RecyclerView, x: Float, y: Float): View? {
        if (x.isNaN()) return null
        list.getLocationOnScreen(location)
        return list.findChildViewUnder((x - location[0]) / scale(), (y - location[1]) / scale())
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun scale() = listener?.getScale() ?: 1f

    private fun root() = recyclerView.rootView as ViewGroup
}
