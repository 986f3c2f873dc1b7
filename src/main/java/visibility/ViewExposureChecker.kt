package visibility

import android.graphics.Rect
import android.view.View

/** Whether a view shows on screen: attached, shown, and at least half of it visible. */
object ViewExposureChecker {

    @JvmStatic
    fun isInScreen(view: View): Boolean {
        if (!view.isAttachedToWindow || !view.isShown || view.height <= 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        return rect.height() * 2 >= view.height
    }
}
