/*
 * Spins the view endlessly, one full turn every two seconds at an even speed. startAnim and
 * stopAnim share the one animator field, so repeated calls in any order leave at most one
 * animation running.
 */
package dalsanex.ixrovik.listen.earning.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/** The ring round the earning float window's coin that turns while time is being earned. */
class EarningProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null

    fun startAnim() {
        // Starting again while spinning would restart from 0 degrees and make the ring jump, so
        // the call returns instead.
        if (animator?.isRunning == true) return
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun stopAnim() {
        animator?.cancel()
        animator = null
        // Cancelling leaves the view at its last angle, so it is turned back upright.
        rotation = 0f
    }
}
