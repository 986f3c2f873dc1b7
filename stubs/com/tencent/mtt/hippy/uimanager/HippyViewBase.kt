// Stand-in for the Hippy engine's interface of a native view that a Hippy page shows.
package com.tencent.mtt.hippy.uimanager

interface HippyViewBase {
    fun getGestureDispatcher(): NativeGestureDispatcher?

    fun setGestureDispatcher(gestureDispatcher: NativeGestureDispatcher?)
}
