/*
 * Binds a gift model to a panel cell showing icon, name, price, optional label, package count and
 * expiry text, and drives the cell's animations. Selecting swaps the background and scales the
 * icon up. If the model has a non-empty expiry string, a loop starts 300 ms later: price slides up
 * and countdown slides in, 3 s later they swap back, then it repeats after another 3 s. Unselect
 * and release clear pending handler posts and cancel both animators. The stopped flag stops a
 * cancelled run from rescheduling itself.
 */
package com.lordaren.rif.business.delegate.gift.panel.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import com.bumptech.glide.request.RequestOptions
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.view.GlideImageView

/**
 * 礼物面板 item holder
 */
open class CommonGiftItemVH(view: View) : GiftItemVH(view) {

    private val bgView = findViewById<View>(R.id.rif_business_gift_panel_item_common_bg)
    private val iconView = findViewById<GlideImageView>(R.id.rif_business_gift_panel_item_common_icon)
    private val titleView = findViewById<TextView>(R.id.rif_business_gift_panel_item_common_title)
    protected val valueView = findViewById<TextView>(R.id.rif_business_gift_panel_item_common_value)
    protected val descLayout = findViewById<RelativeLayout>(R.id.rif_business_gift_panel_item_common_desc)
    private val labelView = findViewById<GlideImageView>(R.id.rif_business_gift_panel_item_common_label)
    protected val countdownView = findViewById<TextView>(R.id.rif_business_gift_panel_item_common_countdown)
    private val countView = findViewById<TextView>(R.id.rif_business_gift_panel_item_common_count)

    /**
     * Cached on first read, which happens when a slide animation is built. If that is before
     * layout, the height is 0 and the offset stays 20. Example: a 40 px desc layout gives 60, so
     * price moves 0 to -60 while countdown moves 60 to 0.
     */
    protected val slideOffset by lazy { descLayout.height + 20f }
    private val interpolator = LinearInterpolator()

    private var stopped = false

    private var bounceAnimator: Animator? = null
    private var slideAnimator: Animator? = null
    /**
     * No-arg Handler binds to the looper of the thread that builds the holder. It carries the
     * delayed slide starts that onUnselect and onRelease remove.
     */
    protected val handler = Handler()

    init {
        // Runs during construction, so a subclass override executes before that subclass's own
        // properties are initialised.
        setupCurrencyIcon()
    }

    @CallSuper
    protected open fun setupCurrencyIcon() {
        // Currency icon goes at the start side of the price text, at its intrinsic size.
        valueView.setCompoundDrawablesWithIntrinsicBounds(
            ResourceManager.require(CommonResource::class.java).getCurrencyIconResId(), 0, 0, 0
        )
    }

    override fun bind(model: GiftItemModel) {
        super.bind(model)
        Logger.d("CommonGiftItemVH", "[setup] info:$model")
        iconView.load(model.icon, R.drawable.rif_business_gift_panel_item_icon_default)
        titleView.text = model.name
        valueView.text = model.price.toString()
        // Hidden first so a recycled holder drops the previous item's count. 1500 shows "999+",
        // and 0 sets "0" but stays hidden.
        countView.visibility = View.GONE
        model.packagePropsInfo?.let {
            val count = it.uToalNum
            countView.text = if (count > 999) "999+" else count.toString()
            if (count > 0) {
                countView.visibility = View.VISIBLE
            }
        }
        if (model.label.isNullOrEmpty()) {
            labelView.visibility = View.GONE
        } else {
            labelView.visibility = View.VISIBLE
            labelView.load(model.label, options = RequestOptions())
        }
        // Countdown text is only set when an expiry string exists. Whether it slides in is decided
        // in onSelect.
        model.packagePropsInfo?.strMinExpiredTime?.let { countdownView.text = it }
    }

    override fun update() {
        // Rebinds the last model and does nothing before the first bind.
        model?.let { bind(it) }
    }

    protected fun setStopped(value: Boolean) {
        stopped = value
    }

    protected fun isStopped() = stopped

    override fun playBounce() {
        // The bounce, select and unselect scale animations share one field, so each start cancels
        // whichever icon animation ran last.
        bounceAnimator?.cancel()
        val animator = createBounceAnimator(iconView)
        animator.start()
        bounceAnimator = animator
    }

    /**
     * 选中当前item
     */
    override fun onSelect() {
        Logger.i("CommonGiftItemVH", "[onSelect] model:$model")
        bgView.setBackgroundResource(
            R.drawable.rif_business_gift_panel_item_selected_bg
        )
        // 播放弹性动画
        bounceAnimator?.cancel()
        val animator = createSelectAnimator(iconView)
        animator.start()
        bounceAnimator = animator
        // 播放滚动动画
        model?.packagePropsInfo?.strMinExpiredTime?.let {
            // The slide loop starts 300 ms later, after the 200 ms select scale. An empty expiry
            // string starts nothing.
            if (it.isNotEmpty()) {
                handler.postDelayed({
                    playSlideSequence()
                }, 300L)
            }
        }
    }

    override fun onUnselect() {
        Logger.i("CommonGiftItemVH", "[onUnselect] model:$model")
        // 清除背景描边
        bgView.setBackgroundColor(
            Color.TRANSPARENT
        )
        // A null token removes every pending post on this handler, including the 3 s reschedule,
        // so an unselected cell cannot resume sliding.
        handler.removeCallbacksAndMessages(null)
        // 播放弹性动画
        bounceAnimator?.cancel()
        val animator = createUnselectAnimator(iconView)
        animator.start()
        bounceAnimator = animator
        // 停止滚动动画
        slideAnimator?.cancel()
    }

    override fun onRelease() {
        Logger.i("CommonGiftItemVH", "[onRelease]")
        // Same cleanup as onUnselect but without the scale-down, so the icon keeps whatever scale
        // the cancelled animation reached.
        handler.removeCallbacksAndMessages(null)
        // 清除背景描边
        bgView.setBackgroundColor(
            Color.TRANSPARENT
        )
        bounceAnimator?.cancel()
        slideAnimator?.cancel()
    }

    private fun playSlideSequence(): Animator {
        // Cancelling first lets the old listener reset the views and set stopped before its
        // listeners are dropped. Clearing stopped afterwards matters: done earlier, the old cancel
        // would set it again and this run would never reschedule.
        slideAnimator?.cancel()
        slideAnimator?.removeAllListeners()
        setStopped(false)
        val animator = AnimatorSet().apply {
            playSequentially(
                createSlideInAnimator(),
                createSlideOutAnimator()
            )
            addListener(object : AnimatorListenerAdapter() {
                // Puts price back in place and the countdown one offset below and hidden, ready
                // for the next slide-in.
                override fun onAnimationCancel(animation: Animator?) {
                    valueView.translationY = 0.0f
                    countdownView.translationY = slideOffset
                    countdownView.visibility = View.GONE
                    setStopped(true)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Android calls onAnimationEnd after onAnimationCancel, so this check keeps a
                    // cancelled run from posting the next one. A natural end schedules the next
                    // run 3 s later.
                    if (isStopped())
                        return
                    setStopped(false)
                    handler.postDelayed({
                        playSlideSequence()
                    }, 3000L)
                }
            })
        }
        animator.start()
        slideAnimator = animator
        return animator
    }

    private fun createSlideInAnimator(): Animator {
        val startValue = 0f
        val endValue = -slideOffset
        // Both views move together for 1 s. Price rises from 0 to -offset while the countdown
        // rises from +offset into place, made visible as the set starts.
        val y1 = ObjectAnimator.ofFloat(valueView, "translationY", startValue, endValue).apply {
            duration = 1000L
            interpolator = this@CommonGiftItemVH.interpolator
        }
        val y2 = ObjectAnimator.ofFloat(countdownView, "translationY", slideOffset, 0f).apply {
            duration = 1000L
            interpolator = this@CommonGiftItemVH.interpolator
        }
        return AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    countdownView.visibility = View.VISIBLE
                }
            })
            playTogether(y1, y2)
        }
    }

    private fun createSlideOutAnimator(): Animator {
        val startValue = slideOffset
        val endValue = 0f
        // Price re-enters from +offset below to 0 while the countdown leaves upward to -offset.
        // The 3 s start delay holds the countdown on screen first.
        val y1 = ObjectAnimator.ofFloat(valueView, "translationY", startValue, endValue).apply {
            duration = 1000L
            interpolator = this@CommonGiftItemVH.interpolator
        }
        val y2 = ObjectAnimator.ofFloat(countdownView, "translationY", 0f, -slideOffset).apply {
            duration = 1000L
            interpolator = this@CommonGiftItemVH.interpolator
        }
        return AnimatorSet().apply {
            playTogether(y1, y2)
            startDelay = 3000L
        }
    }
}
