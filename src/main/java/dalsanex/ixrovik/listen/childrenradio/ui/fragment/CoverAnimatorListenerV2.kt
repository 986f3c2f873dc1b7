/*
 * Resets the V2 player's cover-animating flag when a cover animation ends or is cancelled. When
 * the animation starts, it re-anchors the playing cover inside its constraint layout and rescales
 * the cover's corner radius.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import androidx.constraintlayout.widget.ConstraintLayout

import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

class CoverAnimatorListenerV2(
    private val fragment: ChildrenRadioPlayerFragmentV2,
    private val scale: Float
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Children_Anim", " onAnimationCancel")
        ChildrenRadioPlayerFragmentV2.setCoverAnimating(fragment, false)
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Children_Anim", " onAnimationEnd")
        ChildrenRadioPlayerFragmentV2.setCoverAnimating(fragment, false)
    }

    /**
     * Reads the binding and the cover scale through static accessors on
     * ChildrenRadioPlayerFragmentV2.
     */
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        val layoutParams = ChildrenRadioPlayerFragmentV2.getBinding(fragment).cvPlayingCover.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Anchor the playing cover to the top-start corner of the main cover
            layoutParams.topToTop = R.id.iv_cover
            // -1 is ConstraintLayout's unset value, so the bottom and end constraints are dropped
            // and only top and start pin the view.
            layoutParams.bottomToBottom = -1
            layoutParams.endToEnd = -1
            layoutParams.startToStart = R.id.iv_cover
            // The radius scales with the cover, so a scale of 12 and a cover scale of 0.5 give 6.
            // With any other layout-params type, neither the anchors nor the radius change.
            ChildrenRadioPlayerFragmentV2.getBinding(fragment).cvPlayingCover.setRadius(scale * ChildrenRadioPlayerFragmentV2.getCoverScale(fragment))
        }
    }
}
