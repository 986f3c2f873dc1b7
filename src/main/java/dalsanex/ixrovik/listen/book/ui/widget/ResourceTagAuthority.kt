/*
 * Authority tag that shows the second part of an underscore-separated string beside an icon chosen
 * by page and role. isValidData is a separate static check that setData does not call, so a caller
 * that wants strict input must run it first. Only page 3 gets its own icon set and styling.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewAuthorityBinding
import dalsanex.ixrovik.pro.R

class ResourceTagAuthority @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ResourceTagBase {

    val viewBinding = ResourceTagViewAuthorityBinding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        // True only for exactly two non-blank parts: "a_b" passes, while "a_b_c", "a_" and "ab"
        // fail.
        fun isValidData(content: String): Boolean {
            val split = content.split("_")
            return split.size == 2 && !split[0].isBlank() && !split[1].isBlank()
        }
    }

    override fun setData(content: String) {
        val split = content.split("_")
        // Content with no underscore leaves the text unchanged, and "a_b_c" shows "b".
        val second = split.getOrNull(1) ?: return
        viewBinding.tvRight.text = second
    }

    /**
     * 设置左侧图标
     * */
    fun setLeftImg(page: Int, isAuthor: Boolean) {
        // Page 3 picks the player variants of the author and announcer icons, and every other page
        // uses the plain pair.
        if (3 == page) {
            viewBinding.ivLeft.setImageResource(
                if (isAuthor) R.drawable.icon_player_author else R.drawable.icon_player_announcer
            )
        } else viewBinding.ivLeft.setImageResource(
            if (isAuthor) R.drawable.icon_author else R.drawable.icon_announcer
        )

    }

    override fun setStyleByPage(page: Int) {
        // Other pages change nothing, and nothing here undoes page 3 styling. The layout defaults
        // therefore show only on a view never styled for page 3.
        if (3 == page) {
            viewBinding.viewContainer.setBackgroundResource(R.drawable.shape_player_label_announcer)
            viewBinding.rootView1.apply {
                changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                changeBgColor(resources.getColor(R.color.color_1a000000))
                val px4 = DensityUtil.dp2px(AppContextHolder.getContext(), 2.0)
                // The same 2 dp radius on all four corners.
                changeCornerRadius(px4, px4, px4, px4)
            }
            viewBinding.tvRight.setTextColor(resources.getColor(R.color.color_e6ffffff))
        }
    }
}
