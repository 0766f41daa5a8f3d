package com.torvivo.www.utils.picker

/**
 * A no-op for callers that need a () -> Unit; one shared instance serves all.
 */
private object EmptyAction : () -> Unit {
    override fun invoke() {}
}
