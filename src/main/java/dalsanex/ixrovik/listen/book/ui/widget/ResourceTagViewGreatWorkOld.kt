/*
 * A tag view that inflates its layout into itself and changes style only for page code 4, where it
 * gets a thin border, a translucent dark fill and white text; setData only swaps the label.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.listen.databinding.ResourceTagViewGreatWorkOldBinding
import dalsanex.ixrovik.pro.R

class ResourceTagViewGreatWorkOld @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {

    val viewBinding = ResourceTagViewGreatWorkOldBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * Page codes other than 4 fall through with no effect, and nothing resets a page 4 style once
     * it has been applied.
     */
    override fun setStyleByPage(page: Int) {
        if (page == 4) {
            viewBinding.tagRoot.apply {
                changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                changeBorderStrokeColor(resources.getColor(R.color.color_29000000))
                changeBgColor(resources.getColor(R.color.color_1a000000))
            }
            viewBinding.tagText.setTextColor(resources.getColor(R.color.color_ffffff))
        }
    }

    override fun setData(content: String) {
        viewBinding.tagText.text = content
    }
}
