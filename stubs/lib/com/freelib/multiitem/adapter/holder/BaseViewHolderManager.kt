// Stand-in for the unserved MultiItem library (com.freelib.multiitem): makes and fills the rows of
// one kind of item: it names the row layout, may set up each new row, and binds an item to a row.
package com.freelib.multiitem.adapter.holder

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

abstract class BaseViewHolderManager<T> {

    @LayoutRes
    abstract fun getItemLayoutId(): Int

    /** Called once for each new row, after its layout has been inflated. */
    open fun onCreateViewHolder(holder: BaseViewHolder) = Unit

    abstract fun onBindViewHolder(holder: BaseViewHolder, data: T)

    protected fun <V : View> getView(holder: BaseViewHolder, @IdRes id: Int): V = getView(holder.itemView, id)

    protected fun <V : View> getView(itemView: View, @IdRes id: Int): V =
        requireNotNull(itemView.findViewById<V>(id)) { "The row has no view with id $id" }
}
