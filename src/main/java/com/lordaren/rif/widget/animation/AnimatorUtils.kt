package com.lordaren.rif.widget.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * The room panels' view animators, built but not started.
 */
object AnimatorUtils {

    /** The view grows from nothing to its full size. */
    fun createScaleInAnimator(view: View, duration: Long): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f)
        )
        this.duration = duration
    }

    /** The view grows from nothing to its full size while it fades in. */
    fun createScaleAlphaAnimator(view: View, duration: Long): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f),
            ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        )
        this.duration = duration
    }

    /**
     * The view's alpha goes [from] -> [to] in [duration] ms, [repeatCount] more times (-1: until
     * cancelled), each repeat going back the other way.
     */
    fun createAlphaAnimator(view: View, from: Float, to: Float, duration: Long, repeatCount: Int): ValueAnimator =
        ObjectAnimator.ofFloat(view, View.ALPHA, from, to).apply {
            this.duration = duration
            this.repeatCount = repeatCount
            repeatMode = ValueAnimator.REVERSE
        }
}
