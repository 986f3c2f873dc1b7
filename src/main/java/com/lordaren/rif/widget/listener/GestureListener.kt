package com.lordaren.rif.widget.listener

import android.view.MotionEvent
import android.view.View

/**
 * The gestures a view answers once [GestureBinder] binds it; [targetView] is that view.
 */
abstract class GestureListener(val targetView: View) {
    open fun onDoubleTap(e: MotionEvent?): Boolean = false
}
