/*
 * Reads "key_deep_mode" from appShp (default 0) into the shared IntRef, gives the adapter a fresh
 * list copied from its own data, then updates the top-level isHandDeepColorMode.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.appShp

import kotlin.jvm.internal.Ref

class DeepColorModeUpdater(private val newDeepColorMode:Ref.IntRef, private val fragment:HandCodeManagerFragment) : () -> Unit {
        override fun invoke() {
            newDeepColorMode.element = fragment.requireActivity().appShp.getInt("key_deep_mode", 0)
            // A new list is built because the adapter's current data list is passed in as the
            // copy's source.
            fragment.adapter.setNewInstance(mutableListOf<HandCardInfo>().apply {
                addAll(fragment.adapter.data)
            })
            isHandDeepColorMode = newDeepColorMode.element
        }
    }
