package zoom

import android.view.GestureDetector
import android.view.MotionEvent
import dalsanex.ixrovik.zoomable.zoomable.ZoomableImageView

/**
 * A double tap zooms in around the tapped point, or back out to the fitting scale when zoomed in.
 */
class ZoomGestureListener(private val view: ZoomableImageView) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        val controller = view.zoomableController as? DefaultZoomController ?: return false
        val zoomedIn = controller.getScale() > controller.minScale * 1.01f
        controller.zoomBy(if (zoomedIn) controller.minScale / controller.getScale() else 2f, e.x, e.y)
        return true
    }
}
