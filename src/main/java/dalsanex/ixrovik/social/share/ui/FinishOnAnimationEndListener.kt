/*
 * Animation listener that calls finish on the given share activity when the animation ends, only
 * if needFinish was true; start and repeat do nothing.
 */
package dalsanex.ixrovik.social.share.ui

import android.view.animation.Animation

class FinishOnAnimationEndListener(
    private val needFinish: Boolean,
    private val activity: ShareLyricVideoActivity
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        if (needFinish) {
            activity.finish()
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
