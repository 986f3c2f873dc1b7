/*
 * Implements every Animator.AnimatorListener callback as a no-op, for places that require a
 * listener but need no reaction.
 */
package com.lordaren.rif.business.delegate.link

import android.animation.Animator

class EmptyAnimatorListener internal constructor() :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationRepeat(animation: Animator?) {}
}
