/*
 * A text view for link status with two self-repeating one-second timers that both count
 * currentTime upward. The PK timer clears the text while passing the remaining seconds, targetTime
 * minus currentTime, to the listener, and at zero shows a wait-for-result string and fires
 * onTimeEnd. The punish timer shows a punishing label while punishEndTime is ahead of currentTime
 * and leaves the text alone while animatorSet is running. Detaching cancels a running animation
 * and removes both timers' pending posts.
 */
package com.lordaren.rif.business.delegate.link.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lordaren.rif.business.R

/**
 * 链接状态控制条
 */
class LinkStatusView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : AppCompatTextView(context, attr, style) {


    /**
     * 倒计时目标秒数
     */
    private var targetTime = 0L

    /**
     * 当前计时秒数，递加变化
     */
    private var currentTime = 0L

    /**
     * 整个惩罚结束的时间点
     */
    private var punishEndTime = 0L

    /**
     * 递增时间间隔
     */
    private val intervalSeconds = 1L

    /**
     * 当前执行的动画
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * 透明度渐变动画
     */
    private val alphaShowAnim1: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f)
    }
    private val alphaHideAnim1: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f)
    }
    private val alphaShowAnim2: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f)
    }
    private val alphaHideAnim2: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f)
    }


    /**
     * 惩罚中文案，每秒刷新
     */
    private val punishTipRunnable by lazy {
        Runnable {
            // Both runnables add to the same currentTime, so running them together would advance
            // it two seconds per second.
            currentTime += intervalSeconds
            updatePunishText()
        }
    }


    /**
     * pk倒计时文案刷新
     */
    private val pkTipRunnable by lazy {
        Runnable {
            currentTime += intervalSeconds
            updatePkText()
        }
    }

    /**
     * 刷新pk文案： 每秒回调，展示秒数
     */
    private fun updatePkText() {
        // Remaining seconds come from the upward counter: with targetTime 10 and currentTime 7
        // this is 3, and once currentTime reaches 10 the end branch runs.
        val showTime = targetTime - currentTime
        if (showTime <= 0) { //结束
            text = context?.getString(R.string.rif_business_pk_wait_result)
            stopPkTimer()
            listener?.onTimeEnd()
            return
        }
        // The number is not drawn here; the text is cleared and the listener receives showTime to
        // display.
        text = ""
        listener?.onTimeCountDown(showTime)

        // The 1-second interval becomes a 1000 ms delay; the runnable reposting itself continues
        // the loop until stopPkTimer removes it.
        postDelayed(pkTipRunnable, intervalSeconds * 1000)
    }


    /**
     * Text is replaced unless animatorSet is both running and started, and becomes empty once
     * currentTime reaches punishEndTime.
     */
    private fun updatePunishText() {
        //动画进行中不重新设置文案
        if (animatorSet == null || !animatorSet!!.isRunning || !animatorSet!!.isStarted) {
            val statusText = if (punishEndTime - currentTime > 0) {
                context?.getString(R.string.rif_business_pk_top_tip_punishing_label)
            } else {
                ""
            }
            text = statusText
        }
        // Reposts even after punishEndTime has passed, so this loop only ends when stopPunishTimer
        // or detaching removes it.
        postDelayed(punishTipRunnable, intervalSeconds * 1000)
    }


    private fun stopPkTimer() {
        removeCallbacks(pkTipRunnable)
    }

    private fun stopPunishTimer() {
        removeCallbacks(punishTipRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling is done only when animatorSet is running or started; either way both pending
        // timer posts are removed.
        if (animatorSet == null || !animatorSet!!.isRunning && !animatorSet!!.isStarted) {
            stopPkTimer()
            stopPunishTimer()
            return
        }
        animatorSet?.cancel()
        stopPkTimer()
        stopPunishTimer()
    }

    private var listener: StatusCountDownListener? = null

    fun setListener(listener: StatusCountDownListener) {
        this.listener = listener
    }

    /**
     * 链接状态监听器
     */
    interface StatusCountDownListener {

        /**
         * 每秒回调，展示秒数
         */
        fun onTimeCountDown(leftTime: Long)

        /**
         * pk倒计时结束
         */
        fun onTimeEnd()
    }
}
