/*
 * Clears the player fragment's animating flag, through its static setAnimating accessor, once a
 * cover animation finishes or is cancelled.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import logging.LogConfig
import logging.LogFactory

class CoverAnimatorListener(private val fragment: ChildrenRadioPlayerFragment) : AnimatorListenerAdapter() {
    /**
     * The flag is reset here as well as in onAnimationEnd, so it does not stay set whichever
     * callback arrives.
     */
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Children_Anim", " onAnimationCancel")
        ChildrenRadioPlayerFragment.setAnimating(fragment, false)
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Children_Anim", " onAnimationEnd")
        ChildrenRadioPlayerFragment.setAnimating(fragment, false)
    }
}
