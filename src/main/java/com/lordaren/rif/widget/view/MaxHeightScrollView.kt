/*
 * Always replaces the parent's height spec with AT_MOST maxHeight, taken in pixels from the
 * maxHeight attribute or 150 when it is absent.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.lordaren.rif.widget.R

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attr, defStyleAttr) {

    private var maxHeight = defHeight

    init {
        context.obtainStyledAttributes(attr, R.styleable.MaxHeightScrollView).apply {
            maxHeight =
                getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defHeight)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // There is no opt-out value: the parent's spec is always ignored, so setMaxHeight(0)
        // measures this view at zero height.
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }

    fun setMaxHeight(height: Int) {
        // Takes effect at the next measure pass, since nothing here requests one.
        maxHeight = height
    }

    companion object {
        private const val defHeight = 150
    }
}
