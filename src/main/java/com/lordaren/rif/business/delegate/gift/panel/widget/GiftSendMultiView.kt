/*
 * A continuous-send gift button that pops in when it becomes visible. Each tap plays a press
 * bounce with a ripple, spins a fan image through the countdown, notifies the listener of a send
 * and restarts a main-thread timer. If the timer fires before another tap, the listener's
 * countdown-end callback runs, and interruptCountdown runs that callback early. The shared start
 * time and timer length back restCountdown, so a caller can resume with startWithCountdown and the
 * leftover time. Hiding or detaching the view cancels the pending timer and the running animators.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.gift.GiftResource
import com.lordaren.rif.common.ui.ViewClickBinder
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.view.GlideImageView

/**
 * JvmOverloads supplies the one-, two- and three-argument constructors that layout inflation and
 * code callers need.
 */
class GiftSendMultiView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    companion object {
        /**
         * Durations are in milliseconds. STEP_1 plus STEP_2 gives the 600 ms press bounce, and
         * TOTAL is only the fade-in phase of the show animation.
         */
        private const val ANIM_DURATION_TOTAL = 400L
        private const val ANIM_DURATION_STEP_1 = 250L
        private const val ANIM_DURATION_STEP_2 = 350L
        private const val ANIM_DURATION_RIPPLE = 300L
        private const val DEFAULT_COUNTDOWN_DURATION = 3000L
    }

    private val ivRipple by lazyFind<ImageView>(R.id.rif_business_gift_panel_foot_send_multi_ripple)
    private val clMain by lazyFind<ConstraintLayout>(R.id.rif_business_gift_panel_foot_send_multi_main)
    private val tvCount by lazyFind<TextView>(R.id.rif_business_gift_panel_foot_send_multi_count)
    private val ivFan by lazyFind<ImageView>(R.id.rif_business_gift_panel_foot_send_multi_fan)
    private val ivIcon by lazyFind<GlideImageView>(R.id.rif_business_gift_panel_foot_send_multi_icon)

    /**
     * Bound to the main looper, so the end action runs on the UI thread like the animations.
     */
    private val countdownHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * The flag is cleared before the listener is called, so restCountdown already reports -1
     * inside onCountdownEnd.
     */
    private val actionCountdownEnd = Runnable {
        isCountingDown = false
        eventListener?.onCountdownEnd()
    }

    private var isCountingDown = false
    /**
     * Wall-clock start of the current timer, and that timer's length; only restCountdown reads
     * them.
     */
    private var startTime = 0L
    private var runningCountdown = 0L
    /**
     * The full countdown a tap starts. It is also the total that sets the fan's starting angle
     * when resuming.
     */
    internal var countdown: Long = DEFAULT_COUNTDOWN_DURATION
    internal var alias: String = ""
    internal var eventListener: EventListener? = null
    private var showAnimator: Animator? = null
    private var sendAnimator: Animator? = null
    private var rippleAnimator: Animator? = null
    private var fanAnimation: Animation? = null

    private val tag: String
        get() = "GiftSendMultiView-$alias"

    /**
     * This is -1 when no timer is running or the elapsed time falls outside 0..runningCountdown,
     * such as after the clock moves back. For example, a 3000 ms timer started 1200 ms ago gives
     * 1800.
     */
    val restCountdown: Long
        get() {
            if (!isCountingDown) {
                return -1
            }
            val pass: Long = (System.currentTimeMillis() - startTime)
            return (if (pass in 0..runningCountdown) {
                runningCountdown - pass
            } else {
                -1
            }).apply {
                Logger.i(tag, "[getRestCountdown] rest:$this")
            }
        }

    /**
     * This leaves isCountingDown as it is, so restCountdown can still read the last timer.
     * interruptCountdown clears the flag afterwards by running the end action itself.
     */
    private fun cancelAnimations() {
        Logger.i(tag, "[cancelAnim]")
        countdownHandler.removeCallbacks(actionCountdownEnd)
        showAnimator?.cancel()
        showAnimator = null
        sendAnimator?.cancel()
        sendAnimator = null
        rippleAnimator?.cancel()
        rippleAnimator = null
        fanAnimation?.cancel()
        fanAnimation = null
    }

    /**
     * The old callback is removed first, so a repeated tap restarts the timer instead of queueing
     * a second onCountdownEnd.
     */
    internal fun startCountdown(countdown: Long) {
        countdownHandler.removeCallbacks(actionCountdownEnd)
        countdownHandler.postDelayed(actionCountdownEnd, countdown)
        isCountingDown = true
        startTime = System.currentTimeMillis()
        runningCountdown = countdown
    }

    /**
     * The fan's total is always the configured countdown, while only the timer and the fan's
     * remaining sweep use restCountdown.
     */
    fun startWithCountdown(restCountdown: Long = countdown) {
        startSendAnimation(countdown, restCountdown)
        startCountdown(restCountdown)
    }

    private fun startSendAnimation(totalDuration: Long, restDuration: Long) {
        // This is the fraction of the countdown left. For a total of 3000 and a rest of 1800,
        // radio is 0.6, the fan starts at 144 degrees and turns the last 216 degrees in 1800 ms.
        val radio = restDuration / (totalDuration * 1f)
        Logger.d(tag, "[doSendAnim] rest:$restDuration, total:$totalDuration, radio:$radio")
        // The fan starts already turned by the part of the countdown that has passed
        val startDeg = (1 - radio) * 360f
        val endDeg = 360f
        fanAnimation?.setAnimationListener(null)
        fanAnimation?.cancel()
        fanAnimation = RotateAnimation(
            startDeg, endDeg, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = (totalDuration * radio).toLong()
            interpolator = LinearInterpolator()
        }
        // Any rotation still on the view is dropped before the new one starts, so the fan never
        // runs two rotations at once.
        ivFan.clearAnimation()
        ivFan.startAnimation(fanAnimation)

        // The press bounce shrinks the main area from 1 to 0.8 in 250 ms, then grows it back to 1
        // in 350 ms.
        val valueAnimator1 = ValueAnimator.ofFloat(1f, .8f).apply {
            duration = ANIM_DURATION_STEP_1
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                clMain.scaleX = value
                clMain.scaleY = value
            }
        }
        val valueAnimator2 = ValueAnimator.ofFloat(.8f, 1f).apply {
            duration = ANIM_DURATION_STEP_2
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                clMain.scaleX = value
                clMain.scaleY = value
            }
        }
        // A bounce still running from an earlier tap is cancelled, so its listener resets the
        // scale before the new set starts.
        sendAnimator?.cancel()
        sendAnimator = AnimatorSet().apply {
            playSequentially(valueAnimator1, valueAnimator2)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    clMain.alpha = 1f
                    clMain.scaleX = 1f
                    clMain.scaleY = 1f
                }

                // Resetting on cancel keeps a tap during a bounce, or a hide, from leaving the
                // button shrunk.
                override fun onAnimationCancel(animation: Animator?) {
                    clMain.alpha = 1f
                    clMain.scaleX = 1f
                    clMain.scaleY = 1f
                }
            })
            start()
        }

        rippleAnimator?.cancel()
        // The ripple waits out the 250 ms press-down, then grows from 0.6 to 1 over 300 ms while
        // its alpha falls as 0.3 times (1 - value). For example, at 0.8 the alpha is 0.06, and it
        // reaches 0 at the end.
        rippleAnimator = ValueAnimator.ofFloat(.6f, 1f).apply {
            duration = ANIM_DURATION_RIPPLE
            interpolator = LinearInterpolator()
            startDelay = ANIM_DURATION_STEP_1
            addUpdateListener {
                val value = it.animatedValue as Float
                val oppositeValue = 1 - value
                ivRipple.scaleX = value
                ivRipple.scaleY = value
                ivRipple.alpha = .3f * oppositeValue
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    ivRipple.visibility = View.VISIBLE
                    ivRipple.scaleX = .6f
                    ivRipple.scaleY = .6f
                    ivRipple.alpha = .3f
                }

                // Animator.cancel also ends the animation, so a cancelled ripple is hidden as
                // well.
                override fun onAnimationEnd(animation: Animator?) {
                    ivRipple.visibility = View.INVISIBLE
                }
            })
            start()
        }
    }

    /**
     * The whole view fades from 0 to 1 while its scale grows from 0.2 to 1 over 400 ms, using 0.2
     * + 0.8 × value. It then plays the same 250 ms and 350 ms bounce as a tap.
     */
    private fun startShowAnimation() {
        Logger.d(tag, "[doShowAnim]")
        val value1 = 0.8f
        val valueAnimator1 = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_DURATION_TOTAL
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                alpha = value
                (0.2f + value1 * value).also {
                    scaleX = it
                    scaleY = it
                }
            }
        }
        val valueAnimator2 = ValueAnimator.ofFloat(1f, .8f).apply {
            duration = ANIM_DURATION_STEP_1
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                scaleX = value
                scaleY = value
            }
        }
        val valueAnimator3 = ValueAnimator.ofFloat(.8f, 1f).apply {
            duration = ANIM_DURATION_STEP_2
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                scaleX = value
                scaleY = value
            }
        }
        showAnimator = AnimatorSet().apply {
            playSequentially(valueAnimator1, valueAnimator2, valueAnimator3)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    alpha = 0f
                    scaleX = 0.2f
                    scaleY = 0.2f
                }

                // A hide that cancels the pop-in restores full alpha and scale, so the next show
                // or a direct display does not start from a faded, shrunk state.
                override fun onAnimationCancel(animation: Animator?) {
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 1f
                }
            })
            start()
        }
    }

    /**
     * Removing the timer and animators here stops onCountdownEnd from reaching the listener after
     * the view has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.i(tag, "[onDetachedFromWindow]")
        cancelAnimations()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both drawables come from GiftResource through ResourceManager, so clMain and ivFan must
        // already be inflated at this point.
        clMain.setBackgroundResource(ResourceManager.require(GiftResource::class.java).sendMultiViewBg)
        ivFan.setImageResource(ResourceManager.require(GiftResource::class.java).sendMultiViewFan)
        // The fan restarts a full turn before the listener hears the send, and the timer is
        // restarted last.
        ViewClickBinder.bindClick(clMain) {
            startSendAnimation(countdown, countdown)
            eventListener?.onSendClick()
            startCountdown(countdown)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The changedView check ignores visibility changes of ancestors. The attachment check
        // skips changes that happen before the view is in a window.
        if (isAttachedToWindow && changedView == this) {
            if (visibility == View.VISIBLE) {
                Logger.i(tag, "[onVisibilityChanged] show")
                startShowAnimation()
            } else {
                Logger.i(tag, "[onVisibilityChanged] hide")
                cancelAnimations()
            }
        }
    }

    fun setAlias(alias: String) {
        this.alias = alias
    }

    /**
     * The count label is revealed on the first call and stays visible after that.
     */
    fun setCount(count: Long) {
        tvCount.text = count.toString()
        if (tvCount.visibility != View.VISIBLE) {
            tvCount.visibility = View.VISIBLE
        }
    }

    fun setCountdown(countdown: Long) {
        this.countdown = countdown
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    fun setIcon(icon: String?) {
        ivIcon.load(icon, R.drawable.rif_business_gift_panel_item_icon_default)
    }

    /**
     * SRC_ATOP tints only the painted pixels of the label's background, so its shape is kept. This
     * needs that background to be non-null.
     */
    fun setThemeColor(themeColor: Int) {
        tvCount.background.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The end action runs synchronously on the caller's thread, so onCountdownEnd arrives before
     * this returns. Nothing happens when no timer is running.
     */
    fun interruptCountdown() {
        Logger.d(tag, "[interrupt] isCountingDown:$isCountingDown")
        if (isCountingDown) {
            cancelAnimations()
            actionCountdownEnd.run()
        }
    }

    /**
     * Send clicks arrive on each tap, and countdown end arrives once the timer runs out or is
     * interrupted.
     */
    interface EventListener {
        fun onSendClick()

        fun onCountdownEnd()
    }
}
