// Stand-in for the unserved MultiItem library (com.freelib.multiitem): a RecyclerView adapter over a
// list of mixed items. Each item's row comes from the manager registered for its class, or from its
// own manager when it is a UniqueItemManager; taps and long presses on rows go to the listeners.
package com.freelib.multiitem.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.freelib.multiitem.adapter.holder.BaseViewHolder
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager
import com.freelib.multiitem.item.UniqueItemManager
import com.freelib.multiitem.listener.OnItemClickListener
import com.freelib.multiitem.listener.OnItemLongClickListener

class BaseItemAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    private var items: List<*> = emptyList<Any>()
    private val managers = LinkedHashMap<Class<*>, BaseViewHolderManager<*>>()
    private val viewTypes = mutableListOf<BaseViewHolderManager<*>>()
    private var clickListener: OnItemClickListener? = null
    private var longClickListener: OnItemLongClickListener? = null

    /** The list shown; the adapter keeps this very list, so later changes to it show after a notify. */
    internal val dataItems: List<*> get() = items

    fun <T> register(type: Class<T>, manager: BaseViewHolderManager<T>) {
        managers[type] = manager
    }

    fun setDataItems(items: List<*>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        longClickListener = listener
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val manager = managerOf(items[position])
        val type = viewTypes.indexOfFirst { it === manager }
        if (type >= 0) return type
        viewTypes += manager
        return viewTypes.size - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val manager = viewTypes[viewType]
        val view = LayoutInflater.from(parent.context).inflate(manager.getItemLayoutId(), parent, false)
        val holder = BaseViewHolder(view)
        view.setOnClickListener { clickListener?.onItemClick(holder) }
        view.setOnLongClickListener {
            val listener = longClickListener ?: return@setOnLongClickListener false
            listener.onItemLongClick(holder)
            true
        }
        manager.onCreateViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        holder.itemData = item
        @Suppress("UNCHECKED_CAST")
        (managerOf(item) as BaseViewHolderManager<Any?>).onBindViewHolder(holder, item)
    }

    private fun managerOf(item: Any?): BaseViewHolderManager<*> = when (item) {
        is UniqueItemManager -> item.viewHolderManager
        else -> item?.let { managers[it.javaClass] } ?: managers.entries.firstOrNull { it.key.isInstance(item) }?.value
            ?: error("No BaseViewHolderManager registered for ${item?.javaClass}")
    }
}
