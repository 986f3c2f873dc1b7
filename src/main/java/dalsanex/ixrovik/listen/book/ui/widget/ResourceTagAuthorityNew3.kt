/*
 * Authority tag variant that shows the second part of an underscore-separated string next to a
 * fixed icon. It keeps the validity rule and page 3 styling of the other authority tag, but its
 * views have different binding names. setLeftImg here ignores both of its arguments.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewAuthorityNew3Binding
import dalsanex.ixrovik.pro.R

class ResourceTagAuthorityNew3 @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ResourceTagBase {

    val viewBinding =
        ResourceTagViewAuthorityNew3Binding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        // Needs exactly two non-blank parts: "a_b" passes, while "a_b_c" and "_b" fail.
        fun isValidData(content: String): Boolean {
            val split = content.split("_")
            return split.size == 2 && !split[0].isBlank() && !split[1].isBlank()
        }
    }

    override fun setData(content: String) {
        val split = content.split("_")
        // Without an underscore the text stays as it was. setData does not apply the isValidData
        // rule.
        val second = split.getOrNull(1) ?: return
        viewBinding.rightText.text = second
    }

    override fun setStyleByPage(page: Int) {
        // Only page 3 restyles, and no other page reverts it.
        if (3 == page) {
            viewBinding.containerView.setBackgroundResource(R.drawable.shape_player_label_announcer)
            viewBinding.containerLayout.apply {
                changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                changeBgColor(resources.getColor(R.color.color_1a000000))
                val px4 = DensityUtil.dp2px(AppContextHolder.getContext(), 2.0)
                changeCornerRadius(px4, px4, px4, px4)
            }
            viewBinding.rightText.setTextColor(resources.getColor(R.color.color_e6ffffff))
        }
    }

    /**
     * 设置左侧图标
     * */
    fun setLeftImg(page: Int, isAuthor: Boolean) {
        // page and isAuthor are unused, so authors and announcers get the same icon on every page.
        viewBinding.leftIcon.setImageResource(R.drawable.icon_author_left_bg)
    }
}
