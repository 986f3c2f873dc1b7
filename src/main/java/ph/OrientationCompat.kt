package ph

import android.view.OrientationEventListener

/**
 * Starts an orientation listener only where the device has a sensor that can feed it.
 */
object OrientationCompat {
    fun enable(listener: OrientationEventListener) {
        if (listener.canDetectOrientation()) listener.enable()
    }
}
