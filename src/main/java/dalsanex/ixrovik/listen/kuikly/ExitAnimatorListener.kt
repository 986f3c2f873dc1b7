/*
 * Runs the given callback when an animation ends, finishing the half-screen dismiss animation.
 */
package dalsanex.ixrovik.listen.kuikly

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ExitAnimatorListener(
    private val onComplete: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onComplete()
    }
}
