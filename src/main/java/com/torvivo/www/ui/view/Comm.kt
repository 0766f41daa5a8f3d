/*
 * Small helpers for custom views. They inflate a layout into the group itself, read styled
 * attributes inside a block that recycles the TypedArray afterwards, and read single attributes
 * with a fallback when the attribute is absent.
 */
package com.torvivo.www.ui.view

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

//注入
fun ViewGroup.inject(layout: Int) = LayoutInflater.from(context).inflate(layout, this, true)

//获取属性
fun View.obt(attrs: AttributeSet, styleable: IntArray, block: TypedArray.() -> Unit)
        = context.obtainStyledAttributes(attrs, styleable).use { block() }

/**
 * The array is recycled as soon as the block returns, so it must not be kept or read after that.
 */
fun TypedArray.use(block: TypedArray.() -> Unit) { block(); recycle() }

/**
 * A set attribute whose string resolves to null gives an empty string; an absent one gives s,
 * which is null by default.
 */
fun TypedArray.hasString(style: Int, s: String? = null) = if(hasValue(style)) getString(style) ?: "" else s
fun TypedArray.hasBoolean(style: Int, default: Boolean = false) = if(hasValue(style)) getBoolean(style, default) else default
fun TypedArray.hasInt(style: Int, default: Int = 0) = if(hasValue(style)) getInt(style, default) else default
fun TypedArray.hasDouble(style: Int, default: Double = 0.0) = if(hasValue(style)) getFloat(style, default.toFloat()).toDouble() else default
fun TypedArray.hasIndex(style: Int, default: Int = 0) = if(hasValue(style)) getIndex(style) else default
fun TypedArray.hasResource(style: Int, default: Int = 0) = if(hasValue(style)) getResourceId(style, default) else default
