/*
 * Gives every item the same offsets, copied from the Rect passed in, so each child is spaced alike
 * on all four sides.
 */
package com.lordaren.rif.business.delegate.bottomoperation.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OperationOuterItemDecoration(private val marginRect: Rect) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.set(marginRect)
    }
}
