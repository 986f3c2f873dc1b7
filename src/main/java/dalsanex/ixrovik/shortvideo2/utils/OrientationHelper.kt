package dalsanex.ixrovik.shortvideo2.utils

import android.app.Activity
import android.content.res.Configuration
import android.view.Surface

/**
 * The player screen's directions: 1 landscape, 2 reverse landscape, 3 portrait, and 0 for a tilt
 * between them that asks for no change.
 */
object OrientationHelper {
    fun isLandscape(orientation: Int): Boolean = orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isPortrait(orientation: Int): Boolean = orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * The direction of a sensor angle (OrientationEventListener degrees, 0 with the device
     * upright): within 10 degrees of 270 landscape, of 90 reverse landscape, of 0 portrait; 0
     * otherwise.
     */
    fun mapOrientation(degrees: Int): Int = when (degrees) {
        in 260..280 -> 1
        in 80..100 -> 2
        in 0..10, in 350..359 -> 3
        else -> 0
    }

    /** The direction the activity is shown in now, from its display's rotation. */
    @Suppress("DEPRECATION")
    fun getCurrentOrientation(activity: Activity): Int = when (activity.windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 1
        Surface.ROTATION_270 -> 2
        else -> 3
    }
}
