/*
 * Shows a once-per-second countdown in a custom-font TextView inflated into this FrameLayout.
 * updateTip maps a state code to either starting the countdown (states 2 and 4) or stopping it and
 * clearing the text (every other state). startCountDown seeds pkLeftTime and calls tickCountDown,
 * which draws the time and reposts tipRunnable, which subtracts a second and ticks again until
 * zero fires onTimeEnd.
 */
package com.lordaren.rif.business.delegate.link.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import kotlin.math.abs

/**
 * 倒计时控制条
 */
class LinkStatusTimeView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attr, style) {


    private val linkCountDownTimeView: TextView by lazy {
        findViewById(R.id.rif_business_pk_countdown_timer_tv)
    }

    private val linkTimerTypeFace: Typeface by lazy {
        Typeface.createFromAsset(context.assets, "fonts/rif_business_pk_countdown.ttf")
    }

    /**
     * Seconds still to show; lowered by tipRunnable and replaced only by startCountDown.
     */
    private var pkLeftTime = 0L
    /**
     * Set once a tick has scheduled the next one and cleared by stopCountDown; startCountDown
     * reads it to decide whether a small correction can be skipped.
     */
    private var running = false

    /**
     * 当前pk状态
     */
    private var pkState: Int = 0


    init {
        LayoutInflater.from(context).inflate(R.layout.rif_business_pk_status_time_view, this, true)
        linkCountDownTimeView.typeface = linkTimerTypeFace
    }

    private fun clearCountDownText() {
        linkCountDownTimeView.text = ""
    }

    /**
     * 每秒回调，展示
     */
    private val tipRunnable by lazy {
        Runnable {
            // Runs one second after the previous tick, so each run removes exactly one second
            // before the end check.
            pkLeftTime -= 1
            tickCountDown()
        }
    }

    /**
     * 倒计时
     */
    private fun tickCountDown() {
        // Zero or less ends the countdown, so startCountDown(0) fires onTimeEnd at once without
        // showing any number.
        if (pkLeftTime <= 0) {
            //结束
            linkCountDownTimeView.text = ""
            stopCountDown()
            listener?.onTimeEnd()
            return
        }
        running = true
        //续上一秒接着执行
        linkCountDownTimeView.text = DensityUtils.formatTime(pkLeftTime)
        // State 4 still shows and ticks the time but reports nothing per second; onTimeEnd is
        // reported in both states.
        if (pkState == 2) {
            listener?.onTimeCountDown(pkLeftTime)
        }

        // This repost keeps the loop alive; stopCountDown removes the pending one.
        postDelayed(tipRunnable, 1000L)
    }


    private fun stopCountDown() {
        running = false
        removeCallbacks(tipRunnable)
    }

    fun updateTip(pkState: Int, pkLeftTime: Long) {
        Logger.info("LinkStatusTimeView", "updateTip: $pkState $pkLeftTime")
        this.pkState = pkState
        when (pkState) {
            1 -> {
                stopCountDown()
                clearCountDownText()
            }
            2 -> {
                startCountDown(pkLeftTime)
            }
            3 -> {
                stopCountDown()
                clearCountDownText()
            }
            4 -> {
                startCountDown(pkLeftTime)
            }
            else -> {
                stopCountDown()
                clearCountDownText()
            }
        }
    }


    private var listener: TimeCountDownListener? = null

    fun startCountDown(leftTime: Long): Boolean {
        // While running, a value within one second of the local count is ignored and false tells
        // the caller nothing restarted: with pkLeftTime 30, a value of 31 or 29 is ignored, while
        // 28 restarts.
        if (abs(pkLeftTime - leftTime) < 2 && running) {
            return false
        }
        // Removing the pending tick first keeps two posted runnables from both lowering the same
        // counter.
        stopCountDown()
        pkLeftTime = leftTime
        tickCountDown()
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only pending ticks are dropped; pkLeftTime keeps its value until startCountDown is
        // called again.
        stopCountDown()
    }

    fun setListener(listener: TimeCountDownListener) {
        this.listener = listener
    }

    interface TimeCountDownListener {
        fun onTimeCountDown(leftTime: Long)
        fun onTimeEnd()
    }
}
