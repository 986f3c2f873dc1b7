package dalsanex.ixrovik.listen.common.utils

import android.view.View

/** Shows the view by fading it in from transparent over [duration] ms. */
fun View.fadeIn(duration: Long = 300L) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/** Sets [visibility] and, at once, [alpha]. */
fun View.showWithAlpha(visibility: Int, alpha: Float = 1f) {
    this.visibility = visibility
    this.alpha = alpha
}

/** Sets [visibility] and fades the view in over [duration] ms; [onEnd] runs when it is fully shown. */
fun View.showWithAnim(visibility: Int, duration: Long, onEnd: (() -> Unit)? = null) {
    this.visibility = visibility
    alpha = 0f
    animate().alpha(1f).setDuration(duration).withEndAction { onEnd?.invoke() }.start()
}
