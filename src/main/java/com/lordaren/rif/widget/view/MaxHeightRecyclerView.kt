/*
 * Caps the measured height at maxHeight pixels, read from the maxHeight attribute or set in code;
 * zero or less keeps the parent's height spec.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.widget.R

/**
 * 控制最大高度的RecyclerView
 *
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attr, defStyleAttr) {

    private var maxHeight = -1

    init {
        attr?.let {
            context.obtainStyledAttributes(it, R.styleable.MaxHeightRecyclerView)?.apply {
                maxHeight = getDimension(R.styleable.MaxHeightRecyclerView_maxHeight, -1f).toInt()
                recycle()
            }
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Limit the height to maxHeight when one is set.
        val customHeightSpec = if (maxHeight > 0 ) {
            // The AT_MOST spec replaces the parent's, so with maxHeight 300 a 500px list measures
            // 300 and scrolls, while a 200px list measures 200.
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, customHeightSpec)
    }

    fun setMaxHeight(height: Int) {
        // Nothing here requests a layout, so a new height applies at the next measure pass.
        maxHeight = height
    }
}
