/*
 * Award tag whose look depends only on the page: it ignores the content string and swaps its icon
 * for pages 3 and 4, keeping the layout's icon elsewhere.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.listen.databinding.ResourceTagViewAwardBinding
import dalsanex.ixrovik.pro.R

class ResourceTagViewAward @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ResourceTagBase {

    val viewBinding = ResourceTagViewAwardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The content is ignored, and the tag shows no text from it.
     */
    override fun setData(content: String) {
    }

    /**
     * 根据页面设定不同的图标
     * */
    override fun setStyleByPage(page: Int) {
        if (3 == page || 4 == page) {
            viewBinding.awardIcon.setImageResource(R.drawable.icon_search_award)
        }
    }
}
