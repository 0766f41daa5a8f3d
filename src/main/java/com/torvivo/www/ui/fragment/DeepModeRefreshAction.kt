/*
 * Rereads the deep-colour mode from app preferences into the shared IntRef, gives the adapter a
 * fresh copy of its list, then updates the global isDeepColorMode.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getAppShp
import kotlin.jvm.internal.Ref

internal class DeepModeRefreshAction(private val newDeepColorMode: Ref.IntRef, private val fragment: RoomManagerFragment): () -> Unit {
    override fun invoke() {
        // Defaults to 0 when the key has never been saved.
        newDeepColorMode.element = fragment.requireActivity().getAppShp().getInt("key_deep_mode", 0)
        fragment.adapter.run {
            // The rows are copied into a new ArrayList, so the adapter receives a different list
            // object rather than its own.
            setNewInstance(arrayListOf<RoomModel>().apply { addAll(data) })
        }
        // RoomItemDiffCallback compares this global with the IntRef.
        isDeepColorMode = newDeepColorMode.element
    }
}
