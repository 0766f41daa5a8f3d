/*
 * Flips the activity's isPaymentExpanded flag each time the payment expand or collapse animation
 * ends and relabels item_more to match; the other three callbacks do nothing.
 */
package com.torvivo.www.ui

import android.animation.Animator
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R

/**
 * 支付方式展开、收起
 */
class PaymentExpandListener(
    private val activity: AnalyseConsumeActivity
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // The flag is flipped at the end, so it names the finished state. On Android a cancelled
        // animation also reaches onAnimationEnd, so cancelling flips it as well.
        activity.isPaymentExpanded = activity.isPaymentExpanded.not()
        activity.findViewById<AppCompatTextView>(R.id.item_more).text =
            if (activity.isPaymentExpanded) "收缩" else "展开"
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
