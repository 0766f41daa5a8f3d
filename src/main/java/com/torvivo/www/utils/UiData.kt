/*
 * Creates fragments by reflection through their no-argument constructor. Each function stores
 * exactly one argument under the shared key "key_obj". The receiving fragment must read that
 * argument back with the Bundle getter that matches its type.
 */
package com.torvivo.www.utils

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment

inline fun <reified T : Fragment, D : Parcelable> newFt(list: List<D?>?): T =
    T::class.java.newInstance().apply {
        arguments = Bundle().apply {
            // Null elements are filtered out first, and a null list stores null under the key.
            putParcelableArrayList("key_obj", list?.filterNotNull()?.toArrayList())
        }
    }

inline fun <reified T : Fragment> newFt(str: String): T =
    T::class.java.newInstance().apply {
        arguments = Bundle().apply {
            putString("key_obj", str)
        }
    }

inline fun <reified T : Fragment> newFt(i: Int): T =
    T::class.java.newInstance().apply {
        arguments = Bundle().apply {
            putInt("key_obj", i)
        }
    }

/**
 * Returns one fragment per int, in the given order, so nf(1, 2) yields two fragments whose key_obj
 * values are 1 and 2.
 */
inline fun <reified T : Fragment> nf(vararg i: Int): List<T> {
    return i.map {
        T::class.java.newInstance().apply {
            arguments = Bundle().apply {
                putInt("key_obj", it)
            }
        }
    }
}
