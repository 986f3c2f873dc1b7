package dalsanex.ixrovik.zoomable.zoomable

import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent

/**
 * Turns touches into the matrix that places an image (of imageBounds) in a view (of viewBounds).
 */
interface ZoomController {
    fun interface OnMatrixChangeListener {
        fun onMatrixChanged(newMatrix: Matrix)
    }

    fun setListener(listener: OnMatrixChangeListener?)

    fun setImageBounds(imageBounds: RectF)

    fun setViewBounds(viewBounds: RectF)

    fun setEnabled(enabled: Boolean)

    /** True when the touch was used for zooming or panning. */
    fun onTouchEvent(event: MotionEvent): Boolean
}
