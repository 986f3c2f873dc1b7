/*
 * Shows an animated notice bubble for a room entry. bind fills the text, background, avatar,
 * pendant and medal from an EnterRoomBubblePM, then slides the bubble in from the left. When that
 * slide ends, two Rx timers start on the main thread. The show timer marks the model as playing
 * and calls onShow. The hide timer clears that mark and calls dismiss, which hides the bubble and
 * calls onCancel. showingFlag records whether a bubble is on screen, and onDetachedFromWindow
 * cancels the animation and both timers.
 */
package com.lordaren.rif.business.delegate.enterroomnotice.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.EnterRoomBubblePM
import com.lordaren.rif.business.delegate.privilege.widget.MedalMiddleWrapper
import com.lordaren.rif.business.delegate.privilege.widget.MedalView
import com.lordaren.rif.business.viewmodel.privilege.model.MedalAction
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.widget.utils.glide.GlideLoader
import com.lordaren.rif.widget.view.GlideImageView
import com.lordaren.rif.widget.view.MarqueeTextView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The child views exist only after the layout inflation in init, so the lazy lookups must not run
 * before construction finishes.
 */
class EnterRoomBubbleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    private val wholeView: ConstraintLayout? by lazy {
        findViewById(R.id.rif_business_enter_room_notice_bubble_view)
    }
    private val bgView: GlideImageView? by lazy {
        findViewById(R.id.rif_business_enter_room_notice_bubble_view_bg_gv)
    }
    private val textView: MarqueeTextView? by lazy {
        findViewById(R.id.rif_business_enter_room_notice_bubble_view_content)
    }
    private val medalView: MedalView? by lazy {
        findViewById(R.id.rif_business_enter_room_notice_bubble_view_medal_mv)
    }
    private val avatarView: GlideImageView? by lazy {
        findViewById(R.id.rif_business_enter_room_notice_bubble_view_avatar)
    }
    private val avatarPendantView: GlideImageView? by lazy {
        findViewById(R.id.rif_business_enter_room_notice_bubble_view_avatar_pendant)
    }
    private val medalWrapper: MedalMiddleWrapper by lazy {
        MedalMiddleWrapper(context)
    }
    /**
     * Set to true when an entry sequence starts and back to false in dismiss or on detach.
     * playEnterAnimation uses it to choose between restarting the timers and replaying the slide.
     */
    private val showingFlag = AtomicBoolean(false)
    private val disposables = CompositeDisposable()

    private var stateListener: EnterRoomStateListener? = null
    private var labelClickListener: OnLabelClickListener? = null
    /**
     * Measured from wholeView each time the slide is built, and used as the distance the bubble
     * travels in from off screen.
     */
    private var bubbleWidth = 0
    private var bubblePm: EnterRoomBubblePM? = null
    private var hideDisposable: Disposable? = null
    private var showDisposable: Disposable? = null
    private var enterAnimatorSet: AnimatorSet? = null
    /**
     * Overwritten on every bind from staySec. The 2000 here matches the fallback bind uses when
     * staySec is 0.
     */
    private var hideDelayMs: Long = 2000
    private var showDelayMs: Long = 1000
    private var itemMarginLeft = 0f

    interface EnterRoomStateListener {
        fun onShow()
        fun onCancel()
    }

    interface OnLabelClickListener {
        fun onLabelClick(info: MedalAction)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The wrapper must be bound before setBubbleMedal uses it. The non-null assertion throws
        // if the layout has no view with this id.
        medalWrapper.bindView(medalView!!)
        // Posted so the width is read after layout. The text width is the smaller of (bubble width
        // minus margin) and the max-width dimension. For example, a 600px bubble with a 100px
        // margin and an 800px cap gives 500px.
        textView!!.post {
            textView?.run {
                // Limit the text width to the bubble's available width
                val maxWidth = ((this@EnterRoomBubbleView.width - this@EnterRoomBubbleView.context.resources.getDimensionPixelSize(R.dimen.rif_business_enter_room_notice_view_margin)).coerceAtMost(
                    this@EnterRoomBubbleView.context.resources.getDimensionPixelSize(R.dimen.rif_business_enter_room_notice_view_max_width)
                ))
                setWidth(maxWidth)
            }
        }
        // Tints the background black and sets its alpha to 26%, where 0.26 * 255 = 66.3 truncates
        // to 66. resetViews and setBubbleBg repeat the same alpha.
        bgView!!.run {
            background?.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP)
            background?.alpha = (0.26 * 255).toInt()
        }
        // Used as the overshoot of the slide-in. Android calls onFinishInflate only when this view
        // comes from XML, so a view built in code keeps 0 here.
        itemMarginLeft =
            context.resources.getDimension(R.dimen.rif_business_enter_room_notice_item_margin_left)
    }

    /**
     * Attaches the bubble layout as children of this frame, so the lazy findViewById calls resolve
     * against it.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.rif_business_enter_room_notice_bubble_view_layout, this, true)
    }

    /**
     * Posted to wholeView so its width reflects the content that bind just set. A refresh while
     * showing only restarts both timers and leaves the bubble in place. Any other call first
     * dismisses a visible bubble, which fires onCancel, then replays the slide.
     */
    private fun playEnterAnimation(isRefresh: Boolean) {
        wholeView?.post {
            if (showingFlag.get() && isRefresh) {
                startHideTimer()
                startShowTimer()
            } else {
                if (showingFlag.get()) {
                    hideDisposable?.dispose()
                    dismiss()
                }
                bubbleWidth = wholeView?.width ?: 0
                wholeView?.clearAnimation()
                showingFlag.set(true)

                // Slide in from the left past the margin, then settle back to the start position
                val transAnimator =
                    ObjectAnimator.ofFloat(
                        wholeView ?: throw NullPointerException(),
                        "translationX",
                        -bubbleWidth.toFloat() - itemMarginLeft,
                        itemMarginLeft
                    )
                transAnimator.duration = 230
                val enterAnimator =
                    ObjectAnimator.ofFloat(
                        wholeView ?: throw NullPointerException(),
                        "translationX",
                        itemMarginLeft,
                        0f
                    )
                enterAnimator.duration = 70

                val enterAnimatorSet = AnimatorSet()
                enterAnimatorSet.playSequentially(transAnimator, enterAnimator)
                // The start callback makes the bubble visible again, since dismiss left it GONE.
                // The timers start at the end, so the stay time counts from when the slide
                // finishes.
                enterAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        startHideTimer()
                        startShowTimer()
                        textView?.setFocused(true)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        showWholeView()
                    }
                })
                // Kept in a field so onDetachedFromWindow can strip its listeners and cancel it.
                this@EnterRoomBubbleView.enterAnimatorSet = enterAnimatorSet
                enterAnimatorSet.start()
            }
        }
    }

    private fun showWholeView() {
        wholeView?.alpha = 1f
        wholeView?.visibility = VISIBLE
    }

    /**
     * The view is reused across binds, so this clears the avatar, pendant, medal icon and custom
     * background left by the previous bubble before the new data is applied.
     */
    private fun resetViews() {
        medalView?.setIconVisibility(false)
        avatarView?.visibility = GONE
        avatarPendantView?.visibility = GONE
        bgView?.run {
            setBackgroundResource(R.drawable.rif_business_enter_room_notice_bubble_view_bg_shape)
            background?.alpha = (0.26 * 255).toInt()
        }
    }

    /**
     * The avatar is shown only for a non-null, non-empty logoPath; otherwise it stays GONE from
     * resetViews. An empty headFramePath hides the pendant.
     */
    private fun setAvatarImages(logoPath: String?, headFramePath: String) {
        Logger.info(TAG, "[setBubbleHeadFrame] logoPath:$logoPath,headFramePath:$headFramePath")
        logoPath?.run {
            if (isNotEmpty()) {
                avatarView?.run {
                    visibility = VISIBLE
                    loadWithCircleCrop(logoPath)
                }
            }
        }
        if (headFramePath.isEmpty()) {
            avatarPendantView?.visibility = GONE
        } else {
            avatarPendantView?.run {
                visibility = VISIBLE
                GlideLoader.loadImage(this@EnterRoomBubbleView.context, headFramePath, this)
            }
        }
    }

    /**
     * Applies the default color first, then replaces it only if textColor parses. If
     * Color.parseColor throws on a bad string, the error is logged and the default color stays.
     */
    private fun setBubbleText(nick: String?, msg: String?, textColor: String?) {
        textView?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.rif_business_enter_room_notice_bubble_view_text
            )
        )
        // Each non-empty part gets a leading space. For example, nick "Ann" and msg "joined" give
        // " Ann joined", and two empty parts give "".
        val stringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(nick)) {
            stringBuilder.append(" $nick")
        }
        if (!TextUtils.isEmpty(msg)) {
            stringBuilder.append(" $msg")
        }
        if (!TextUtils.isEmpty(textColor)) {
            try {
                textView?.setTextColor(Color.parseColor(textColor))
            } catch (e: Exception) {
                Logger.error(TAG, " setColorString error:$e")
            }
        }
        textView?.text = stringBuilder.toString()
    }

    private fun setBubbleBg(path: String) {
        Logger.info(TAG, "[setBubbleBg] path:$path")
        bgView?.run {
            // An empty path restores the default shape at 26% alpha, the same as resetViews.
            // Otherwise the image is loaded into the background.
            if (path.isEmpty()) {
                setBackgroundResource(R.drawable.rif_business_enter_room_notice_bubble_view_bg_shape)
                background?.alpha = (0.26 * 255).toInt()
            } else {
                this@EnterRoomBubbleView.context?.let {
                    GlideLoader.loadBackground(it, path, this)
                }
            }
        }
    }

    /**
     * Setup and click forwarding happen only for a non-null userLabel. The icon flag is then set
     * to true exactly when the wrapper reports a width of 0, even when userLabel is null.
     */
    private fun setBubbleMedal(userLabel: MedalInfo?) {
        userLabel?.run {
            medalWrapper.setupMedalInfo(this)
            medalWrapper.registerAction {
                labelClickListener?.onLabelClick(it)
            }
        }
        val medalViewWidth: Int = medalWrapper.getMedalViewWidth()
        medalView?.setIconVisibility(medalViewWidth == 0)
    }

    // Hides the bubble once its stay time has passed
    private fun startHideTimer() {
        // Disposes any earlier hide timer, so each bind or refresh leaves only one pending
        // dismiss. The empty error handler discards any timer error.
        hideDisposable?.dispose()
        hideDisposable =
            Observable.timer(hideDelayMs, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThreadScheduler)
                .subscribe({
                    bubblePm?.run {
                        isPlaying = false
                    }
                    // Goes through dismiss, so the listener receives onCancel after isPlaying is
                    // cleared.
                    dismiss()
                }, {})
    }

    // Marks the bubble as playing and notifies the listener after the show delay
    private fun startShowTimer() {
        // Like the hide timer, this replaces any earlier pending show. With the defaults, onShow
        // fires 1000 ms after the slide ends and the dismiss follows at 2000 ms.
        showDisposable?.dispose()
        showDisposable =
            Observable.timer(showDelayMs, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.mainThreadScheduler)
                .subscribe({
                    bubblePm?.run {
                        isPlaying = true
                    }
                    stateListener?.onShow()
                }, {})
    }

    /**
     * Public, and it only hides the bubble and resets the flag. It does not stop the timers or the
     * animator, and it calls onCancel on every call, including the one inside playEnterAnimation.
     */
    fun dismiss() {
        Logger.debug(TAG, "dismiss")
        wholeView?.visibility = GONE
        showingFlag.set(false)
        stateListener?.onCancel()
    }

    /**
     * Listeners are removed before cancel because cancelling an AnimatorSet also delivers
     * onAnimationEnd, which would otherwise start new timers. onCancel is not called on this path.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wholeView?.clearAnimation()
        enterAnimatorSet?.removeAllListeners()
        enterAnimatorSet?.cancel()
        wholeView?.visibility = GONE
        showingFlag.set(false)
        hideDisposable?.dispose()
        showDisposable?.dispose()
        disposables.clear()
    }

    /**
     * The model is stored first so the timers can update its isPlaying field. staySec 0 maps to
     * 2000 ms, and any other value is taken as seconds, so 5 gives 5000 ms.
     */
    fun bind(info: EnterRoomBubblePM, isRefresh: Boolean = false) {
        bubblePm = info
        resetViews()
        setBubbleText(info.nick, info.msg, info.textColor)
        setBubbleBg(info.getBgPicResourcePath())
        setAvatarImages(info.logo, info.getHeadFrameResourcePath())
        setBubbleMedal(info.userLabel)
        hideDelayMs = if (info.staySec == 0) {
            2000L
        } else {
            info.staySec * 1000L
        }
        showDelayMs = 1000L
        playEnterAnimation(isRefresh)
    }

    fun setEnterRoomViewStateListener(listener: EnterRoomStateListener) {
        stateListener = listener
    }

    fun setOnLabelClickListener(listener: OnLabelClickListener) {
        labelClickListener = listener
    }

    companion object {
        private const val TAG = "EnterRoomBubbleView"
    }
}
