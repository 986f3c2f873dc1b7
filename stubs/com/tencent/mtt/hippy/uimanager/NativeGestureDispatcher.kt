// Stand-in for the Hippy engine's gesture dispatcher: it would forward a native view's touches to
// the Hippy page. With no Hippy page running here, no touch is consumed.
package com.tencent.mtt.hippy.uimanager

import android.view.MotionEvent

open class NativeGestureDispatcher {
    open fun handleTouchEvent(event: MotionEvent?): Boolean = false
}
