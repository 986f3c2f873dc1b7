/*
 * Starts the wrapped animator when invoked unless it is null or already running; both arguments
 * are ignored.
 */
package com.lordaren.rif.business.delegate.infocard.widget

import android.animation.ObjectAnimator

internal class ReverseAnimCallback(private val reverseAnim: ObjectAnimator?) :
    (Int, String) -> Unit {
    override fun invoke(
        p1: Int,
        p2: String
    ) {
        reverseAnim?.let { reverseAnim ->
            if (!reverseAnim.isRunning) {
                reverseAnim.start()
            }
        }
    }

}
