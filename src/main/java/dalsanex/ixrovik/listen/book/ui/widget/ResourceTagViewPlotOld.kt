/*
 * Displays a text tag whose text comes from setData. The binding is inflated into this
 * ConstraintLayout at construction.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import dalsanex.ixrovik.listen.databinding.ResourceTagViewPlotOldBinding
import dalsanex.ixrovik.pro.R

class ResourceTagViewPlotOld @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {
    private val viewBinding: ResourceTagViewPlotOldBinding =
        ResourceTagViewPlotOldBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setData(content: String) {
        viewBinding.tvTag.text = content
    }

    override fun setStyleByPage(page: Int) {
        // Only page 4 restyles the tag, and the change stays through later calls for other pages.
        // The text turns white, and tvTag's solid fill is set from the color_29000000 resource,
        // wrapped in a single-state ColorStateList.
        if (page == 4) {
            viewBinding.tvTag.setTextColor(Color.WHITE)
            viewBinding.tvTag.setSolidColor(ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.color_29000000)))
        }
    }

}
