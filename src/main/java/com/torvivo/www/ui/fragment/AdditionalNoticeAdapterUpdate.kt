package com.torvivo.www.ui.fragment

/**
 * Hands the notice rows, newest extra-item notice first, to the adapter on the main thread. The
 * adapter gets a copy, so later inserts into rows reach it only through the next update.
 */
class AdditionalNoticeAdapterUpdate(
    private val adapter: MsgNoticeAdapter,
    private val rows: List<MsgModel>
) : () -> Unit {
    override fun invoke() {
        adapter.setList(ArrayList(rows))
    }
}
