/*
 * Selection callback that reloads room data from the shared RoomRepository, whatever string was
 * selected.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.repository.RoomRepository

internal object RefreshRoomsOnSelect: (String) -> Unit {
    override fun invoke(selected: String) {
        RoomRepository.shared().loadData()
    }
}
