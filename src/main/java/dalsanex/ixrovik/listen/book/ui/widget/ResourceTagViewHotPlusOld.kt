/*
 * A hot-tag view whose only style change is for page code 4, where the icon becomes ic_hotfire_2
 * and the tag gets white text, a dark translucent fill and a thin border; setData swaps the label.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import dalsanex.ixrovik.listen.databinding.ResourceTagViewHotPlusOldBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

class ResourceTagViewHotPlusOld @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundConstrainLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private var binding = ResourceTagViewHotPlusOldBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Every other page code does nothing here. The icon swap and colors stay in place after page 4
     * because no branch puts the layout's defaults back.
     */
    override fun setStyleByPage(page: Int) {
        if (page == 4) {
            binding.ivHotTag.setImageResource(R.drawable.ic_hotfire_2)
            binding.tagText.setTextColor(resources.getColor(R.color.color_ffffff))
            binding.tagRoot.apply {
                changeBgColor(resources.getColor(R.color.color_29000000))
                changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
            }
        }
    }

    override fun setData(content: String) {
        binding.tagText.text = content
    }
}
