/*
 * A small tag view that inflates its own layout and restyles it for a page code, with a separate
 * set of styles when ChildModeUtils reports child mode. Callers set the label through setData and
 * choose the look through setStyleByPage, and the two calls are independent. Styles are never
 * reset, so each call overwrites only the properties its branch touches.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewBroadcastBinding
import dalsanex.ixrovik.pro.R

class ResourceTagViewBroadCast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), ResourceTagBase {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout during construction and are reachable as tagRoot and tagText.
     */
    private val viewBinding = ResourceTagViewBroadcastBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Page codes 3 and 4 get dark translucent styles. In child mode every other code gets an
     * orange outline, while outside child mode any other code leaves the current styling
     * unchanged.
     */
    override fun setStyleByPage(page: Int) {
        if (ChildModeUtils.isChildMode()) {
            // Both sizes are converted from dp with the application context rather than this
            // view's context, and both child-mode branches use them.
            val borderWidth = DensityUtil.dp2px(AppContextHolder.getAppContext(), 0.6)
            val radius = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
            if (page == 3 || page == 4) {
                viewBinding.tagRoot.apply {
                    changeBorderStrokeWidth(borderWidth)
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_1a000000))
                    changeCornerRadius(radius, radius, radius, radius)
                }
                viewBinding.tagText.setTextColor(resources.getColor(R.color.color_e5ffffff))
            } else {
                viewBinding.tagRoot.apply {
                    changeBorderStrokeWidth(borderWidth)
                    changeBorderStrokeColor(resources.getColor(R.color.color_FE6C35))
                    // A color int of 0 is fully transparent, so only the orange border shows
                    // around the text.
                    changeBgColor(0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
                viewBinding.tagText.setTextColor(ContextCompat.getColor(context, R.color.color_FE6C35))
            }
        } else {
            if (page == 3) {
                viewBinding.tagText.setTextColor(resources.getColor(R.color.color_e5ffffff))
                viewBinding.tagRoot.apply {
                    // Outside child mode the stroke width comes from a dimension resource instead
                    // of the 0.6 dp conversion used in child mode.
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_1a000000))
                    val radius = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
            } else if (page == 4) {
                viewBinding.tagRoot.apply {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_29000000))
                    val radius = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
                viewBinding.tagText.setTextColor(resources.getColor(R.color.color_e6ffffff))
            }
        }
    }

    override fun setData(content: String) {
        viewBinding.tagText.text = content
    }
}
