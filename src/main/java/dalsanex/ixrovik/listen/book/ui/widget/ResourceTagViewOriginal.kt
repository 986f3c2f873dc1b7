/*
 * Displays a text tag whose look can be switched per page. The binding is inflated into this
 * ConstraintLayout when it is constructed. setData writes the text. setStyleByPage restyles the
 * text and the rclContainer's border, background and corners. Styling is only ever applied and
 * never undone, so a later call with a page other than 3 or 4 keeps whatever an earlier call set.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewOriginalBinding
import dalsanex.ixrovik.pro.R

/**
 * 资源角标
 */
class ResourceTagViewOriginal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {
    private val viewBinding: ResourceTagViewOriginalBinding =
        ResourceTagViewOriginalBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 按页面类型设置样式
     */
    override fun setStyleByPage(page:Int) {
        // Only pages 3 and 4 are handled. Any other value changes nothing and leaves the layout's
        // styling as it is.
        when(page){
            3 -> {
                viewBinding.tvTag.setTextColor(resources.getColor(R.color.color_e5ffffff))
                viewBinding.rclContainer.run {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_1a000000))
                    // The same 2dp, converted to pixels with the application context rather than
                    // this view's context, is used for all four corners.
                    val px = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(px, px, px, px)
                }
            }
            4 -> {
                viewBinding.rclContainer.run {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_29000000))
                    val px = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(px, px, px, px)
                }
                viewBinding.tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_e6ffffff))
                // Only page 4 resets the typeface to Typeface.DEFAULT, so page 3 keeps the
                // typeface the layout gave it.
                viewBinding.tvTag.typeface = Typeface.DEFAULT
            }
        }
    }

    override fun setData(content: String) {
        viewBinding.tvTag.text = content
    }
}
