/*
 * Shows paged items in a RecyclerView with one layout for every row; on each bind, the holder gets
 * its item and this adapter before the caller's convert callback fills the row.
 */
package com.torvivo.www.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

class EasyPagingAdapter<T : Any>(val convert: (EasyPagingHolder<T>) -> Unit,
                                 val layout: Int,
                                 diffCallback: DiffUtil.ItemCallback<T>
) : PagingDataAdapter<T, EasyPagingHolder<T>>(diffCallback = diffCallback) {


    override fun onBindViewHolder(holder: EasyPagingHolder<T>, position: Int) {
        // With placeholders enabled, getItem can return null, and that value is passed on
        // unchanged.
        holder.setItem(getItem(position))
        holder.setAdapter(this)
        convert(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EasyPagingHolder<T> {
        // Inflating with no parent drops the layout's root params, so full-width, content-height
        // params are set below.
        val itemView: View = LayoutInflater.from(parent.context).inflate(layout, null)
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return EasyPagingHolder(itemView)
    }
}
