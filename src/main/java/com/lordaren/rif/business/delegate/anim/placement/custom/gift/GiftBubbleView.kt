/*
 * Shows a bubble that slides in with a sender's avatar, name, description, gift icon and an
 * animated count, then slides it out. show() fills the views and either plays one fixed
 * enter-count-exit sequence or, for multi-send models, feeds animations into animQueue, which
 * scheduleAnimLooper() starts one at a time, each end callback starting the next. Each queued
 * count animation asks the listener for the next count when it ends, so repeated sends chain until
 * getNextCount() returns null or quit() marks the model finished. When the queue drains,
 * hideRunnable is posted to run quit() after duration, and update() removes that post to add more
 * counts. Pulse and star-light effects loop through delayed mainHandler posts between the enter
 * slide and the exit slide.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.SendGiftBubblePM
import com.lordaren.rif.business.delegate.gift.widget.GiftItemView
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.interpolator.FactorInterpolator
import com.lordaren.rif.widget.listener.PAGAnimListenerAdapter
import com.lordaren.rif.widget.utils.NumResource
import com.lordaren.rif.widget.view.GlideImageView
import org.libpag.PAGView
import java.util.LinkedList
import java.util.Queue

class GiftBubbleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Callbacks the bubble reports its lifecycle to and pulls count data from; a null from
     * getNextCount() ends the count chain, because checkNextMultiCount() then enqueues nothing.
     */
    interface GiftBubbleListener {

        fun onStart()

        fun onFinish()

        fun onCancel()

        fun getCountResource(number: Long): NumResource?

        fun getNextCount(): Long?
    }

    /**
     * A getter, so it is rebuilt on each read and log lines pick up an alias set after
     * construction.
     */
    private val logTag: String
        get() = "GiftBubbleView#$alias"

    private val vBg by lazy { findViewById<View>(R.id.rif_business_anim_gift_bubble_bg) }

    private val ivAvatar by lazy {
        findViewById<GlideImageView>(R.id.rif_business_anim_gift_bubble_avatar)
    }

    private val tvName by lazy { findViewById<TextView>(R.id.rif_business_anim_gift_bubble_name) }

    private val tvDesc by lazy { findViewById<TextView>(R.id.rif_business_anim_gift_bubble_desc) }

    private val ivIcon by lazy { findViewById<GlideImageView>(R.id.rif_business_anim_gift_bubble_icon) }

    private val giftItemViewCount by lazy {
        findViewById<GiftItemView>(R.id.rif_business_anim_gift_bubble_count)
    }

    private val ivPulse by lazy {
        findViewById<ImageView>(R.id.rif_business_anim_gift_bubble_pulse)
    }

    // Created on first use by initStarLightAnim()
    private var starLightView: PAGView? = null

    private val res by lazy { context.resources }

    /**
     * Only the width is read, as the off-screen start of the enter slide.
     */
    private val screenSize by lazy {
        Size(res.displayMetrics.widthPixels, res.displayMetrics.heightPixels)
    }

    private var alias: String = ""

    private var model: SendGiftBubblePM? = null

    private var listener: GiftBubbleListener? = null

    /**
     * The animator last started by show(), quit() or the looper; update() checks whether it is
     * running before starting another, and quit() and cancelAnim() strip its listeners and cancel
     * it.
     */
    private var currentAnimator: Animator? = null
    private var pulseAnimator: Animator? = null
    /**
     * Set on cancel so the end callback, which Android also fires after a cancel, does not post
     * the next sweep; reset when a sweep starts.
     */
    private var pulseCancelled: Boolean = false

    /**
     * Same role as pulseCancelled, for the PAG star-light view.
     */
    private var starLightCancelled: Boolean = false

    private val multipleWidth by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_multiple_width)
    }

    private val multipleHeight by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_multiple_height)
    }

    private val numWidth by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_num_width)
    }

    private val numHeight by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_num_height)
    }

    private val wholeWidth by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_whole_width)
    }

    private val wholeHeight by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_whole_height)
    }

    /**
     * Pulse size and the background corner radius set the start and end points of the pulse sweep.
     */
    private val pulseWidth by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_pulse_width)
    }

    private val pulseHeight by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_count_pulse_height)
    }

    private val pulseRadius by lazy {
        res.getDimensionPixelSize(R.dimen.rif_business_anim_gift_bubble_bg_radius)
    }

    /**
     * FIFO of pending animations on the multi-send path; each is polled and started only after the
     * previous one ends.
     */
    private val animQueue: Queue<Animator> = LinkedList()

    /**
     * Built on first use with the no-argument Handler, so it posts to the Looper of the thread
     * that first touches it; the repeat posts and the hide delay all run through it, and cancel()
     * clears them all.
     */
    private val mainHandler by lazy { Handler() }

    /**
     * Milliseconds between the queue draining and quit(); only scheduleAnimLooper() reads it, so
     * the single-send path's exit delay does not depend on it.
     */
    internal var duration = 3000L

    init {
        inflate(context, R.layout.rif_business_anim_gift_bubble, this)
    }

    private val pulseAnimRunnable = Runnable { doAnimPulse() }

    private val starLightAnimRunnable = Runnable { doAnimStarLight() }

    /**
     * Posted when the queue drains and removed again by update(), so the bubble leaves only after
     * duration with no new count.
     */
    private val hideRunnable = Runnable {
        quit()
    }

    // Sweeps the pulse image across the bubble and repeats it until cancelled
    private fun doAnimPulse() {
        Logger.info(logTag, "[doAnimPulse]")
        if (pulseAnimator == null) {
            // Moves the pulse from just left of the rounded edge to past the bubble's width; with
            // radius 10, pulse width 40 and whole width 200 it runs from -30 to 170 px. The
            // animator is built once and restarted on each loop.
            val anim = ObjectAnimator.ofFloat(
                ivPulse,
                "translationX",
                (pulseRadius - pulseWidth).toFloat(),
                (wholeWidth - pulseWidth + pulseRadius).toFloat()
            )
            anim.apply {
                interpolator = DecelerateInterpolator()
                duration = 750
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationStart(animation: Animator?) {
                        ivPulse.visibility = View.VISIBLE
                        pulseCancelled = false
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        ivPulse.visibility = View.GONE
                        pulseCancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        ivPulse.visibility = View.GONE
                        if (pulseCancelled) {
                            return
                        }
                        // Repeats the sweep after a 600 ms gap; stopAnims() removes this post if
                        // it is still waiting.
                        mainHandler.postDelayed(pulseAnimRunnable, 600)
                        pulseCancelled = false
                    }
                })
            }
            pulseAnimator = anim
        }
        // Keeps a second call during a sweep from restarting it midway.
        if (pulseAnimator?.isRunning != true) {
            pulseAnimator?.start()
        }
    }

    private fun doAnimPulseAndStarLight() {
        // A null model or a pulseId of 0 skips both effects.
        if ((model?.pulseId ?: 0L) == 0L) {
            Logger.error(logTag, "[doAnimPulseAndStarLight] no pulse anim for id[${model?.id}]")
            return
        }
        // The bitmap field drives the pulse image sweep and the path field drives the PAG
        // star-light view; either may be null on its own.
        val hasPulse = model?.starlightResBmp != null
        model?.starlightResBmp?.let {
            ivPulse.setImageBitmap(it)
            doAnimPulse()
        }
        val hasStarLight = model?.pulseResPath != null
        model?.pulseResPath?.let {
            initStarLightAnim()
            starLightView?.setPath(it)
            doAnimStarLight()
        }
        Logger.info(
            logTag, "[doAnimPulseAndStarLight]" +
                    " pulse:$hasPulse, starLight:$hasStarLight"
        )
    }

    private fun doAnimStarLight() {
        Logger.info(logTag, "[doAnimStarLight]")
        // Does nothing until initStarLightAnim() has found the view, and restarts from progress 0
        // only when idle.
        starLightView?.let {
            if (!it.isPlaying) {
                it.visibility = View.VISIBLE
                it.setProgress(0.0)
                it.play()
            }
        }
    }

    private fun doAnimWholeEnter(): Animator {
        Logger.info(logTag, "[doAnimWholeEnter]")
        // Slides in from one full screen width to the left, e.g. from -1080 to 0 px on a 1080 px
        // wide screen.
        return ObjectAnimator.ofFloat(this, "translationX", -screenSize.width.toFloat(), 0F).apply {
            interpolator = FactorInterpolator(0.7f)
            duration = 520
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    Logger.info(logTag, "[doAnimWholeEnter] onAnimationEnd")
                    // The pulse and star-light loops begin only once the bubble has come to rest.
                    doAnimPulseAndStarLight()
                }

                override fun onAnimationStart(animation: Animator?) {
                    Logger.info(logTag, "[doAnimWholeEnter] onAnimationStart")
                    listener?.onStart()
                }
            })
        }
    }

    private fun doAnimEnterCount(number: Long): Animator {
        Logger.info(logTag, "[doAnimCountEnter] count:$number")
        // Pops the count in over 200 ms: alpha 0 to 1 and scale 0 to 1.3, so halfway the view is
        // at alpha 0.5 and scale 0.65.
        val a1 = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                giftItemViewCount.alpha = fraction
                val scale = 0f + 1.3F * fraction
                giftItemViewCount.scaleX = scale
                giftItemViewCount.scaleY = scale
            }
        }

        val a2 = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 100
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // Settles the overshoot over 100 ms: at fraction 0.5 the scale is 1.3 - 0.3 * 0.5
                // = 1.15, ending at 1.0.
                val scale = 1.3f + (1.0F - 1.3F) * fraction
                giftItemViewCount.scaleX = scale
                giftItemViewCount.scaleY = scale
            }
        }

        return AnimatorSet().apply {
            playSequentially(a1, a2)
            addListener(object : AnimatorListenerAdapter() {
                // The count resource and number are set when the pop starts, so each queued count
                // shows its own value.
                override fun onAnimationStart(animation: Animator?) {
                    giftItemViewCount.setResource(listener?.getCountResource(number))
                    giftItemViewCount.setCount(number)
                    giftItemViewCount.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun doAnimWholeExit(): Animator {
        Logger.info(logTag, "[doAnimWholeExit]")
        // The distance comes from measuredWidth when this animator is built, not when it starts.
        return ObjectAnimator.ofFloat(this, "translationX", 0F, -measuredWidth.toFloat()).apply {
            interpolator = LinearInterpolator()
            duration = 280
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    Logger.info(logTag, "[doAnimWholeExit] onAnimationEnd")
                    // Hides the bubble and resets the count view only after onFinish(), so the
                    // listener sees the end before the view is cleared.
                    listener?.onFinish()
                    giftItemViewCount.reset()
                    this@GiftBubbleView.visibility = GONE
                }

                override fun onAnimationStart(animation: Animator?) {
                    Logger.info(logTag, "[doAnimWholeExit] onAnimationStart")
                    // Stops pulse and star light and removes their pending posts before the
                    // slide-out.
                    stopAnims()
                }
            })
        }
    }

    private fun enqueueAnim(count: Long) {
        Logger.info(logTag, "[enqueueAnim] count:$count")
        // When this count ends it may enqueue the next count; since Android calls listeners in the
        // order they were added, that happens before the looper's own end listener polls the
        // queue.
        val a1 = doAnimEnterCount(count).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    checkNextMultiCount()
                }
            })
        }
        animQueue.offer(a1)
    }

    private fun initStarLightAnim() {
        if (starLightView != null) {
            return
        }
        Logger.info(logTag, "[initStarLightAnim]")
        findViewById<PAGView>(R.id.rif_business_anim_gift_bubble_star_light).apply {
            // One play per start; looping comes from the delayed post in onAnimationEnd.
            setRepeatCount(1)
            addListener(object : PAGAnimListenerAdapter() {

                override fun onAnimationStart(view: PAGView?) {
                    starLightCancelled = false
                }

                override fun onAnimationCancel(view: PAGView?) {
                    starLightCancelled = true
                }

                override fun onAnimationEnd(view: PAGView?) {
                    view?.visibility = View.GONE
                    if (starLightCancelled) {
                        return
                    }
                    starLightCancelled = false
                    // Replays after 600 ms unless the view was stopped, which sets the cancel flag
                    // first.
                    mainHandler.postDelayed(starLightAnimRunnable, 600)
                }
            })
            starLightView = this
        }
    }

    private fun quit() {
        Logger.info(logTag, "[quit]")
        // Marks the send finished first so a count animation ending later fetches no further
        // count.
        model?.setMultiSendFinished()
        currentAnimator?.let { running ->
            if (running.isRunning) {
                Logger.warn(logTag, "[quit] animatorRunning:$running is running")
                // Listeners are removed before cancel, so the cancelled animator's end callback
                // does not run the looper or the count chain again.
                running.removeAllListeners()
                running.cancel()
            }
        }
        val a = doAnimWholeExit().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    Logger.info(logTag, "[quit] onAnimationStart")
                }

                override fun onAnimationEnd(animation: Animator?) {
                    Logger.info(logTag, "[quit] onAnimationEnd")
                }
            })
            start()
        }
        currentAnimator = a
    }

    // Plays queued animations one after another; schedules the exit once the queue is empty
    private fun scheduleAnimLooper(checkRunningState: Boolean) {
        // With checkRunningState set, a running animator is left alone; its own end listener will
        // call the looper again.
        if (checkRunningState && currentAnimator?.isRunning == true) {
            // A running animator with no listeners would never resume the looper, so one is added
            // to call it when this animator ends.
            if (currentAnimator?.listeners.isNullOrEmpty()) {
                Logger.warn(
                    logTag,
                    "[scheduleAnimLooper] $currentAnimator is illegal! " +
                            "No listener found. Trying Adding a listener to fix it."
                )
                currentAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        scheduleAnimLooper(false)
                    }
                })
            } else {
                Logger.info(logTag, "[scheduleAnimLooper] $currentAnimator is running")
            }
            return
        }

        var a: Animator? = null
        if (animQueue.isNotEmpty()) {
            // The looper's listener is added after any listener already on the animator, so a
            // count animation's checkNextMultiCount() enqueues the next count before this call
            // polls for it.
            a = animQueue.poll()?.apply {

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        scheduleAnimLooper(false)
                    }
                })
            }
        }
        if (a != null) {
            a.start()
            currentAnimator = a
            return
        }

        Logger.info(logTag, "[scheduleAnimLooper] no anim, schedule to exit")
        // Removes an earlier hide post so only one is pending, then flags the model as counting
        // down towards the exit.
        mainHandler.removeCallbacks(hideRunnable)
        mainHandler.postDelayed(hideRunnable, duration)
        model?.setIsCountingDown(true)
    }

    private fun stopAnims() {
        pulseAnimator?.let {
            if (it.isRunning) {
                // Cancelling sets pulseCancelled through the listener, so the end callback posts
                // no further sweep.
                it.cancel()
            }
        }
        starLightView?.let {
            if (it.isPlaying) {
                it.stop()
            }
        }
        // Drops restart posts that are waiting in the 600 ms gap, which cancel() and stop() alone
        // would not catch.
        mainHandler.removeCallbacks(pulseAnimRunnable)
        mainHandler.removeCallbacks(starLightAnimRunnable)
    }

    private fun cancelAnim() {
        Logger.info(logTag, "[cancelAnim]")
        visibility = GONE
        animQueue.clear()
        (currentAnimator as? AnimatorSet)?.childAnimations?.forEach { it.removeAllListeners() }
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()

        // The listener gets onCancel() here in place of onFinish(), and the avatar image is
        // cleared.
        listener?.onCancel()
        ivAvatar.setImageResource(0)

        stopAnims()
    }

    private fun checkNextMultiCount() {
        // After quit() no further counts are pulled, even if the listener has more.
        if (model?.isMultiSendFinished == true) {
            return
        }
        val count = listener?.getNextCount()
        Logger.info(logTag, "[checkNextMultiCount] count:$count")
        count?.let { enqueueAnim(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.info(logTag, "[onAttachedToWindow]")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.info(logTag, "[onDetachedFromWindow]")
        // Leaving the window cancels everything, including posts still waiting in mainHandler.
        cancel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies the count view's multiple-sign and digit sizes and clears its icon.
        giftItemViewCount.setMultipleSize(multipleWidth, multipleHeight)
        giftItemViewCount.setCountSize(numWidth, numHeight)
        giftItemViewCount.setIcon(null)
    }

    fun setAlias(alias: String) {
        this.alias = alias
    }

    fun setBubbleBackground(@DrawableRes resId: Int) {
        vBg.setBackgroundResource(resId)
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun show(model: SendGiftBubblePM, listener: GiftBubbleListener) {
        Logger.info(logTag, "[show] isMulti:${model.supportMulti}, info:$model")
        visibility = VISIBLE
        this.model = model
        this.listener = listener

        ivAvatar.loadWithCircleCrop(model.avatar)
        tvName.text = model.nickname
        tvDesc.text = model.desc
        ivIcon.load(model.icon, options = RequestOptions())

        // Multi-send goes through the queue so later counts from update() or getNextCount() can
        // follow; otherwise one AnimatorSet plays enter, count and exit in turn.
        if (model.supportMulti) {
            val a1 = doAnimWholeEnter()
            val a2 = doAnimEnterCount(model.count).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        checkNextMultiCount()
                    }
                })
            }
            animQueue.offer(a1)
            animQueue.offer(a2)
            scheduleAnimLooper(false)
        } else {
            val a1 = doAnimWholeEnter()
            val a2 = doAnimEnterCount(model.count)
            val a3 = doAnimWholeExit().apply {
                // The exit waits a fixed 3000 ms after the count pop ends.
                startDelay = 3000
            }
            // A running animator is stripped of its listeners, including its child animations'
            // ones, before cancel, so its callbacks cannot touch the new sequence.
            currentAnimator?.let { running ->
                if (running.isRunning) {
                    Logger.warn(logTag, "[show] animatorRunning:$running is running")
                    (running as? AnimatorSet)?.childAnimations?.forEach { it.removeAllListeners() }
                    running.removeAllListeners()
                    running.cancel()
                }
            }
            currentAnimator = AnimatorSet().apply {
                playSequentially(a1, a2, a3)
                start()
            }
        }
    }

    fun update(model: SendGiftBubblePM) {
        Logger.info(logTag, "[update] count:${model.count}")
        // The count is queued first, the pending hide is removed and counting down is cleared,
        // then the looper starts it unless an animation is still running.
        enqueueAnim(model.count)
        mainHandler.removeCallbacks(hideRunnable)
        this.model?.setIsCountingDown(false)
        scheduleAnimLooper(true)
    }

    fun cancel() {
        Logger.info(logTag, "[cancel]")
        cancelAnim()
        // Removes every pending post, including hideRunnable, so no quit() runs after a cancel.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
