/*
 * Hides the given view group when an animation ends, then resets its alpha to 1 so the next show
 * starts opaque. A cancelled Animator also reports an end, so cancelling hides the group too.
 */
package com.lordaren.rif.business.delegate.link

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

class HideOnEndListener internal constructor(private val group: ViewGroup) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {
        group.visibility = View.GONE
        group.alpha = 1f
    }

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
