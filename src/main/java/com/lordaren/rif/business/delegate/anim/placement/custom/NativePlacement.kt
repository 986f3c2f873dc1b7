/*
 * Plays a NativePM by adding its views to the anim FrameLayout and starting its Animator with a
 * shared listener. When the animator ends, the listener checks hasNext. If it is true, the
 * listener removes the views and calls finish. Otherwise it calls runNext. Stopping the placement
 * cancels the current animator and detaches its views. startAnimation reports a failure to the
 * base class when there is no current model.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.NativePM
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.delegate.anim.placement.PlacementPriority
import com.lordaren.rif.business.delegate.anim.placement.PlacementType
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger

class NativePlacement(
    fragment: LiveRoomFragment, contentView: View
) : BasePlacement<NativePM>(fragment, contentView) {
    override val tag = "NativePlacement"

    @PlacementType
    override val type: Int
        get() = PlacementType.NATIVE

    @PlacementPriority
    override val priority: Int
        get() = PlacementPriority.NATIVE

    /**
     * Resolved on first use, after the content view exists. If the id is not found, the result is
     * null and every addView or removeView call below does nothing.
     */
    private val animLayout: FrameLayout? by lazy { findViewOf(R.id.rif_business_fragment_anim) }

    /**
     * One listener instance is attached to every model's animator in startAnimation.
     */
    private val animatorListener = object : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator?) {
            if (hasNext()) {
                currentModelOf()?.let {
                    it.views.forEach {
                        animLayout?.removeView(it)
                    }
                }
                finish()
            } else
                runNext()
        }
    }

    override fun onCreate() {
        Logger.info(getLogTag(), "[onCreate]")
    }

    override fun cancelAnimation() {
        Logger.info(getLogTag(), "[onAnimCancel]")
        // Cancelling a running Animator also fires onAnimationEnd on its listeners, so the
        // listener's end branch runs after this cancellation.
        currentModelOf()?.let { it ->
            it.animator.cancel()
            it.views.forEach {
                animLayout?.removeView(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(getLogTag(), "[onDestroy]")
    }

    override fun getLogTag(): String {
        return tag
    }

    override fun onStop() {
        Logger.info(getLogTag(), "[onStop]")
        // Unlike PagPlacement, stopping here cancels the animation and removes its views.
        cancelAnimation()
    }

    override fun startAnimation() {
        currentModelOf()?.let { it ->
            it.views.forEach { view ->
                animLayout?.addView(view)
            }
            // The listener is added before start so the end callback is never missed.
            it.animator.addListener(animatorListener)
            it.animator.start()
        } ?: fail(IllegalArgumentException("No data"))
    }
}
