/*
 * Shows the wallet screen: the action bar is pushed below the status bar, the back, withdrawal and
 * withdrawal-detail views open their targets, and the total and withdrawable amounts are filled
 * from the repository's wallet subject. The wallet is reloaded on every resume and when the
 * refresh view is tapped. Tapping also spins the refresh icon until the next wallet emission stops
 * it after a short delay. The isAnimating flag ties the two animation methods together and guards
 * the lateinit animator.
 */
package com.torvivo.www.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  内容：我的钱包
 */
class MineWalletActivity : BaseActivity(R.layout.activity_mine_wallet) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //layoutActionBar topMargin
        findViewById<RelativeLayout>(R.id.layoutActionBar).apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The top margin equals the status bar height, so the bar sits just below the status
            // bar.
            params.topMargin = StatusBarUtil.shared().getStatusBarHeight(ctx = this@MineWalletActivity)
            layoutParams = params
        }

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        //提现
        findViewById<AppCompatTextView>(R.id.btn_withdrawal).onClick {
            jump(WithdrawalActivity::class.java)
        }

        //查看提现详情
        findViewById<AppCompatTextView>(R.id.layout_withdrawal_detail).onClick {
            jump(WithdrawalDetailActivity::class.java)
        }

        //数据源
        sub(FyRepository.shared().walletSubject) {
            findViewById<AppCompatTextView>(R.id.wallet_total_amount).text = second?.totalAmount.getMoney()
            findViewById<AppCompatTextView>(R.id.wallet_withdrawable_amount).text = second?.canWithdrawalAmount.getMoney()
            // Emissions caused by onResume also reach this call, but with no spin running the
            // isAnimating check makes it do nothing.
            stopRotationAnimation()
        }

        //转圈
        findViewById<LinearLayoutCompat>(R.id.refresh_view).onClick {
            startRotationAnimation()
            // The spin starts before the load, so the emission that answers this load is what ends
            // it.
            FyRepository.shared().loadWallet()
        }
    }


    /**
     * Stays true from the spin's start until the delayed stop runs; while false, rotateAnimation
     * may still be uninitialised.
     */
    private var isAnimating = false

    /**
     *  动画效果：开始转圈
     */
    private lateinit var rotateAnimation: ObjectAnimator

    private fun startRotationAnimation() {
        // Repeated taps while spinning return here, so only one animator exists at a time.
        if (isAnimating) return
        isAnimating = true
        rotateAnimation = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.image_refresh), "rotation", 0f, 360f).apply {
            // One full turn takes 500 ms at constant speed, repeating until it is cancelled.
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }


    /**
     *  更新数据之后触发此方法
     *  会停止转圈
     */
    private fun stopRotationAnimation() {
        // Waits 300 ms before switching to Main for the view work; lifecycleScope drops the job if
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(300)
            withContext(Dispatchers.Main) {
                if (isAnimating) {
                    isAnimating = false
                    rotateAnimation.cancel()
                    // Cancelling leaves the icon at whatever angle it reached, so the rotation is
                    // reset here.
                    findViewById<AppCompatImageView>(R.id.image_refresh).rotation = 0f // 重置为初始旋转角度
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, such as coming back from a withdrawal, but
        // starts no spin.
        FyRepository.shared().loadWallet()
    }
}
