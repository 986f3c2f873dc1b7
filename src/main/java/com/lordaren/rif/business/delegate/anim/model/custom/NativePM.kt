/*
 * Pairs the views a native animation shows with the Animator that drives them. NativePlacement
 * adds the views to its layout, starts the animator, and removes the views when it cancels.
 */
package com.lordaren.rif.business.delegate.anim.model.custom

import android.animation.Animator
import android.view.View
import com.lordaren.rif.business.delegate.anim.model.PlacementModel

class NativePM(
    val views: List<View>,
    val animator: Animator
) : PlacementModel {

    /**
     * Prints only the number of views, not the views themselves.
     */
    override fun toString(): String {
        val sb = StringBuilder("NativePM(")
        sb.append("views.size=").append(views.size).append(",")
        sb.append("animator=").append(animator).append(")")
        return sb.toString()
    }
}
