/*
 * Shows a full-screen popup with a gesture image that slides up and fades, repeating until the
 * popup is closed. The popup is created and shown through the companion's show, and the caller
 * then starts the loop with doAnim. Each run ends by posting the next run on the main thread, and
 * dismiss removes listeners, running animation and pending posts so the loop stops. Any touch that
 * is released closes the popup.
 */
package com.lordaren.rif.business.delegate.exit.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.exit.ExitResource
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger

@SuppressLint("ClickableViewAccessibility")
class AudienceSlidingGuidePopupWindow private constructor(contentView: View) :
    PopupWindow(contentView) {
    companion object {
        /**
         * Inflates the guide layout with no parent and shows it over the anchor's window at the
         * origin, filling the screen; the animation does not start until doAnim is called on the
         * result.
         */
        fun show(context: Context, anchor: View): AudienceSlidingGuidePopupWindow {
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.rif_business_exit_audience_guide_layout, null)
            val popupWindow = AudienceSlidingGuidePopupWindow(contentView)
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
            return popupWindow
        }
    }

    /**
     * Plays one slide-and-fade pass on the gesture image; each pass reschedules itself, so a full
     * cycle is 600 ms of movement, 300 ms of fading and a 1500 ms pause, or 2400 ms.
     */
    fun doAnim() {
        Logger.info("AudienceSlidingGuidePopupWindow", "doAnim")
        ivGesture.clearAnimation()

        // Moves the image from 50 px below its layout position to 300 px above it.
        val translateYAnim =
            ObjectAnimator.ofFloat(ivGesture, "translationY", 50f, -300f).apply {
                duration = 600
                interpolator = LinearInterpolator()
            }
        val alphaAnim = ObjectAnimator.ofFloat(ivGesture, "alpha", 0.8f, 0.0f).apply {
            duration = 300
            interpolator = AccelerateInterpolator()
        }

        // The same AnimatorSet is reused on every pass, so old listeners are cleared first;
        // otherwise each pass would add one more listener and post one more replay.
        animatorSet.removeAllListeners()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                ivGesture.translationY = 0f
                ivGesture.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Replay the gesture hint after a short pause
                mainHandler.postDelayed({ doAnim() }, 1500)
            }
        })

        animatorSet.playSequentially(
            translateYAnim,
            alphaAnim
        )

        animatorSet.start()
    }

    /**
     * Views and resources are looked up lazily from the inflated content the first time init
     * touches them.
     */
    private val ivArrow: ImageView by lazy {
        contentView.findViewById<ImageView>(R.id.rif_business_exit_audience_guide_arrow)
    }
    private val ivGesture: ImageView by lazy {
        contentView.findViewById<ImageView>(R.id.rif_business_exit_audience_guide_gesture)
    }
    private val ivTitle: TextView by lazy {
        contentView.findViewById<TextView>(R.id.rif_business_exit_audience_guide_title)
    }
    private val exitResource: ExitResource? by lazy {
        ResourceManager.getResource(ExitResource::class.java)
    }
    private val commonResource: CommonResource? by lazy {
        ResourceManager.getResource(CommonResource::class.java)
    }

    private val animatorSet = AnimatorSet()

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun dismiss() {
        super.dismiss()
        // Listeners are removed before cancel because cancelling also calls onAnimationEnd, which
        // would post another pass.
        animatorSet.removeAllListeners()
        animatorSet.cancel()
        // Drops any replay already waiting in the 1500 ms pause.
        mainHandler.removeCallbacksAndMessages(null)
    }

    init {
        contentView.systemUiVisibility = contentView.systemUiVisibility +
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // If a resource is absent, the images and title colour stay as the layout defines them.
        exitResource?.apply {
            ivArrow.setImageResource(
                audienceSlidingGuideArrowDrawable
            )
            ivGesture.setImageResource(
                audienceSlidingGuideGestureDrawable
            )
        }
        commonResource?.apply {
            ivTitle.setTextColor(themeColor)
        }
        // Returning false leaves the touch to normal handling; the popup closes only when the
        // finger lifts.
        setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                dismiss()
            }
            false
        }
    }
}
