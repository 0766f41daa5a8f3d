/*
 * Flips the activity's isExpanded flag whenever an animation it listens to ends; the start, repeat
 * and cancel callbacks are empty.
 */
package com.torvivo.www.ui

import android.animation.Animator

class ExpandEndListener(private val activity: ManagerTechEditActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {
        activity.isExpanded = !activity.isExpanded
    }
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
}
