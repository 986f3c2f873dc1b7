/*
 * A horizontal bubble with a left icon and marquee text that swaps content through a four-step
 * animation. The text width collapses to zero and the new text is set, the icon fades out and the
 * new icon loads, the icon fades in, then the text width expands to the new width. Widths are
 * measured off-screen at 11sp plus 4dp and capped at half the screen height. Text wider than the
 * cap is left focused so the marquee scrolls. Animators are built once in onFinishInflate, and
 * detaching cancels the running sequence.
 */
package com.lordaren.rif.business.delegate.rank.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.common.ui.ViewClickBinder
import com.lordaren.rif.service.log.Logger
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import com.lordaren.rif.widget.view.GlideImageView
import com.lordaren.rif.widget.view.MarqueeTextView

class RankBubbleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val ivLeftIcon by lazy { findViewById<GlideImageView>(R.id.rif_business_rank_bubble_left_icon) }
    private val ivRightIcon by lazy { findViewById<GlideImageView>(R.id.rif_business_rank_bubble_right_icon) }
    private val tvContent by lazy { findViewById<MarqueeTextView>(R.id.rif_business_rank_bubble_content) }

    /**
     * Measures new text before tvContent shows it, so the expand target is known before the
     * animation starts.
     */
    private val measurePaint by lazy { TextPaint() }

    private var model: RankModel? = null

    private var contentCollapseAnimator: ValueAnimator? = null
    private var contentExpandAnimator: ValueAnimator? = null
    private var iconFadeOutAnimator: ObjectAnimator? = null
    private var iconFadeInAnimator: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null

    /**
     * Width cap for the text; text wider than this scrolls instead of growing.
     */
    private var maxContentWidth = 0f
    /**
     * Text width when a change starts; the collapse shrinks from here.
     */
    private var currentContentWidth = 0f
    /**
     * Measured width of the new content, used as the expand target.
     */
    private var contentWidth = 0f

    // init from xml
    init {
        LayoutInflater.from(context).inflate(R.layout.rif_business_rank_bubble, this)
    }

    private fun loadLeftIcon() {
        model?.icon?.let {
            if (!TextUtils.isEmpty(it)) {
                ivLeftIcon.load(it)
            }
        }
    }

    private fun createAnimators() {
        contentCollapseAnimator = ValueAnimator.ofFloat(1f, 0f)
            .apply {
                addUpdateListener { animator ->
                    val value = animator.animatedValue as Float
                    tvContent.layoutParams?.let { layoutParams ->
                        val target = if (currentContentWidth >= 0) currentContentWidth else maxContentWidth
                        // Example: starting from 200 px, an animated value of 0.5 gives 100 px,
                        // and the collapse ends at 0.
                        layoutParams.width = (target * value).toInt()
                    }
                    tvContent.requestLayout()
                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The text is swapped only at zero width, so the old text never appears at
                        // the new width.
                        tvContent.text = model?.content
                        tvContent.gravity = Gravity.CENTER_VERTICAL
                        tvContent.requestLayout()
                    }
                })

                duration = 250
            }

        contentExpandAnimator = ValueAnimator.ofFloat(0f, 1f)
            .apply {
                addUpdateListener { animator ->
                    val value = animator.animatedValue as Float
                    tvContent.layoutParams?.let { layoutParams ->
                        val target = if (contentWidth > maxContentWidth) maxContentWidth else contentWidth
                        layoutParams.width = (target * value).toInt()
                    }
                    tvContent.requestLayout()
                }
                duration = 250
            }

        iconFadeOutAnimator = ObjectAnimator.ofFloat(ivLeftIcon, "alpha", 1f, 0f)
            .apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The new icon loads while it is invisible, between fade-out and fade-in.
                        loadLeftIcon()
                    }
                })
                duration = 150
            }

        iconFadeInAnimator = ObjectAnimator.ofFloat(ivLeftIcon, "alpha", 0f, 1f)
            .apply {
                duration = 150
            }

        animatorSet = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Scrolling is turned on only after the whole sequence, so the marquee does
                    // not start while the width is still changing.
                    if (contentWidth > maxContentWidth) {
                        Logger.info(TAG, "[changeAnim] onAnimationEnd need scroll.")
                        tvContent.setFocused(true)
                    } else {
                        tvContent.setFocused(false)
                        tvContent.gravity = Gravity.CENTER_VERTICAL
                    }

                    tvContent.layoutParams?.let { layoutParams ->
                        val target = if (contentWidth > maxContentWidth) maxContentWidth else contentWidth
                        // Also runs when the set is cancelled, because Android delivers
                        // onAnimationEnd after a cancel, so the width still lands on the capped
                        // target.
                        layoutParams.width = target.toInt()
                    }
                    tvContent.requestLayout()
                }
            })
            // Collapse 250 ms, fade-out 150 ms, fade-in 150 ms, expand 250 ms: 800 ms in all.
            playSequentially(contentCollapseAnimator, iconFadeOutAnimator, iconFadeInAnimator, contentExpandAnimator)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.debug(TAG, "[onDetachedFromWindow]")
        // Stops the sequence so listeners stop resizing the text after the view leaves the window.
        animatorSet?.cancel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        ViewClickBinder.bind(this) {
            Logger.debug(TAG, "[onClick] model:$model")
            model?.onClick(context)
        }

        (context.resources?.displayMetrics?.heightPixels?.toFloat() ?: 0f).let { heightPixel ->
            maxContentWidth = heightPixel / 2
        }

        // Must run after inflation, since the animators reference the inflated icon and text
        // views. By this point maxContentWidth is half the screen height, e.g. 960 px on a 1920 px
        // tall display.
        createAnimators()

        measurePaint.textSize = DensityUtils.spToPx(context, 11f)
    }

    /**
     * Setup data
     */
    fun setup(model: RankModel, doAnim: Boolean = true) {
        Logger.debug(TAG, "[setup] model:$model, doAnim:$doAnim")
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }

        this.model = model

        // Example: text measuring 120 px plus 4 dp at density 2 gives a contentWidth of 128 px.
        contentWidth = measurePaint.measureText(model.content) + DensityUtils.dpToPx(context, 4f)

        if (doAnim) {
            // Captured before the set restarts, so the collapse begins from the width currently on
            // screen.
            currentContentWidth = tvContent.width.toFloat()
            if (currentContentWidth < 0) {
                currentContentWidth = 0f
            }
            animatorSet?.let { animators ->
                animators.cancel()
                animators.start()
            }
        } else {
            // Cancelled before the direct assignments, so the end callbacks it triggers run first
            // and the values set below win.
            animatorSet?.cancel()
            tvContent.text = model.content
            tvContent.gravity = Gravity.CENTER_VERTICAL

            if (contentWidth > maxContentWidth) {
                tvContent.layoutParams?.run {
                    width = maxContentWidth.toInt()
                }
                tvContent.setFocused(true)
            } else {
                tvContent.layoutParams?.run {
                    width = contentWidth.toInt()
                }
                tvContent.setFocused(false)
            }

            // Loads the icon immediately, with no fade.
            loadLeftIcon()
            tvContent.requestLayout()
        }
    }

    companion object {
        private const val TAG = "RankBubbleView"
    }
}
