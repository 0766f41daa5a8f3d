/*
 * Flips the activity's isSkillExpanded flag whenever an animation it listens to ends; the start,
 * repeat and cancel callbacks are empty.
 */
package com.torvivo.www.ui

import android.animation.Animator

class SkillExpandEndListener(private val activity: ManagerTechEditActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {
        activity.isSkillExpanded = !activity.isSkillExpanded
    }
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
}
