/*
 * Displays a text tag styled by page and by whether ChildModeUtils reports child mode.
 * Construction inflates the binding into this ConstraintLayout, and setData only sets the text.
 * setStyleByPage changes the rclContainer's border width, border color, background and 2dp
 * corners, and in some branches the text color too. Nothing is reset between calls, so values from
 * one call stay until a later branch overwrites them.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewPlotBinding
import dalsanex.ixrovik.pro.R

/**
 * 资源角标
 */
class ResourceTagViewPlot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {
    private val viewBinding: ResourceTagViewPlotBinding =
        ResourceTagViewPlotBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 按页面类型设置样式
     */
    override fun setStyleByPage(page:Int) {
        // Child mode is checked first and overrides every page value. Pages 3 and 4 get a
        // dimen_0_6 border with a filled background. Any other page gets a transparent background
        // and a different border and text color. Outside child mode, only pages 4, 0 and 2 are
        // styled.
        if (ChildModeUtils.isChildMode()) {
            if (page == 4 || 3 == page) {
                viewBinding.rclContainer.run {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_6))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_1a000000))
                    val px = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(px, px, px, px)
                }
                viewBinding.tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_e6ffffff))
            } else {
                viewBinding.rclContainer.run {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_6))
                    changeBorderStrokeColor(resources.getColor(R.color.color_66ffffff))
                    // With a transparent background, only the border marks out the tag in this
                    // branch.
                    changeBgColor(Color.TRANSPARENT)
                    val px = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(px, px, px, px)
                }
                viewBinding.tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_B2ffffff))
            }
        } else {
            when(page){
                4 -> {
                    viewBinding.rclContainer.run {
                        changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                        changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                        changeBgColor(resources.getColor(R.color.color_29000000))
                        val px = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                        changeCornerRadius(px, px, px, px)
                    }
                    viewBinding.tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_e6ffffff))
                }

                // Pages 0 and 2 change only the container, using the label_pot border and
                // background colors. The text color stays as the layout or an earlier call left
                // it. Any other page, such as 1 or 3 outside child mode, changes nothing.
                0, 2 -> {
                    viewBinding.rclContainer.run {
                        changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                        changeBorderStrokeColor(resources.getColor(R.color.color_label_pot_border))
                        changeBgColor(resources.getColor(R.color.color_label_pot_bg))
                        val px = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                        changeCornerRadius(px, px, px, px)
                    }
                }
            }

        }
    }

    override fun setData(content: String) {
        viewBinding.tvTag.text = content
    }
}
