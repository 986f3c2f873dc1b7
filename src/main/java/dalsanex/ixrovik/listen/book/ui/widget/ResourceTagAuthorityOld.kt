/*
 * Older authority tag that shows both halves of an underscore-separated string in two text views.
 * It restyles for page 4 rather than page 3.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.listen.databinding.ResourceTagViewAuthorityOldBinding
import dalsanex.ixrovik.pro.R

class ResourceTagAuthorityOld @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ResourceTagBase {

    val viewBinding =
        ResourceTagViewAuthorityOldBinding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        // "a_b" passes, while "a_b_c", "a_" and "ab" fail, because exactly two non-blank parts are
        // needed.
        fun isValidData(content: String): Boolean {
            val split = content.split("_")
            return split.size == 2 && !split[0].isBlank() && !split[1].isBlank()
        }
    }

    override fun setData(content: String) {
        val split = content.split("_")
        val first = split.getOrNull(0) ?: return
        // Both halves must exist before either text is written, so "ab" leaves both views
        // unchanged and "a_b_c" shows "a" and "b".
        val second = split.getOrNull(1) ?: return
        viewBinding.firstText.text = first
        viewBinding.secondText.text = second
    }

    override fun setStyleByPage(page: Int) {
        // Other pages keep the layout defaults, and nothing here reverts page 4 styling.
        if (4 == page) {
            viewBinding.containerLayout.changeBgColor(resources.getColor(R.color.color_26000000))
            viewBinding.firstText.setBackgroundResource(R.drawable.bg_tag_trans)
            viewBinding.firstText.setTextColor(resources.getColor(R.color.color_ffffff))
            viewBinding.secondText.setTextColor(resources.getColor(R.color.color_ffffff))
        }
    }
}
