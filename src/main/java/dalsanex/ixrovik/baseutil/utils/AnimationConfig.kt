package dalsanex.ixrovik.baseutil.utils

import android.animation.ValueAnimator

/** Whether the app plays its view animations: not when the system's animator scale is off. */
object AnimationConfig {

    @JvmStatic
    fun isAnimationEnabled(): Boolean = ValueAnimator.areAnimatorsEnabled()
}
