/*
 * Callback that runs the activity's individual settle action when invoked.
 */
package com.torvivo.www.ui

class ConsumeSettleIndividualSettle(
    private val activity: ConsumeSettleActivity
) : () -> Unit {

    override fun invoke() {
        activity.actionIndividualSettle()
    }

}
