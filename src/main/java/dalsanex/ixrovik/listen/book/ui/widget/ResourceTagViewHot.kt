/*
 * A hot-tag view built on RoundConstrainLayout that inflates its own layout and restyles it per
 * page code, choosing between a child-mode set and a normal set of styles. Network state from
 * NetworkUtil also affects page 1, changing its border style and its text padding. Styles are
 * never reset between calls, so only the properties a branch touches change. The label is set
 * separately through setData.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewHotBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

class ResourceTagViewHot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundConstrainLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private var binding = ResourceTagViewHotBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setStyleByPage(page: Int) {
        if (ChildModeUtils.isChildMode()) {
            // In child mode pages 3 and 4 share one translucent style, and page 1 only resizes and
            // pads the text. The hot icon is made visible after either branch, for every page
            // code.
            if (page == 4 || page == 3) {
                binding.tagRoot.apply {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_6))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_1a000000))
                    val radius = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
                binding.tagText.setTextColor(resources.getColor(R.color.color_e5ffffff))
            } else if (1 == page) {
                binding.tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                // Side padding is removed only when a network is available; top and bottom padding
                // are kept by reading them back from the text view.
                if (!NetworkUtil.isNoNetwork(AppContextHolder.getAppContext())) {
                    binding.tagText.setPadding(0, binding.tagText.paddingTop, 0, binding.tagText.paddingBottom)
                }
            }
            binding.hotIcon.visibility = View.VISIBLE
        } else {
            // Read once so that the style chain and the page 1 text step below use the same
            // network answer.
            val isNoNet = NetworkUtil.isNoNetwork(AppContextHolder.getAppContext())
            // Page 4 hides the icon and sets only the border color and the fill, leaving stroke
            // width and corner radius as they were.
            if (page == 4) {
                binding.hotIcon.visibility = View.GONE
                binding.tagRoot.apply {
                    changeBorderStrokeColor(ContextCompat.getColor(context, R.color.color_0a000000))
                    changeBgColor(ContextCompat.getColor(context, R.color.color_26000000))
                }
                binding.tagText.setTextColor(resources.getColor(R.color.color_ccffffff))
            } else if (page == 0 || page == 2 || (page == 1 && isNoNet)) {
                binding.hotIcon.visibility = View.GONE
                binding.tagRoot.apply {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                    changeBorderStrokeColor(resources.getColor(R.color.color_hot_play_border))
                    changeBgColor(resources.getColor(R.color.color_0ffd4e4e))
                    val radius = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
            } else if (page == 3) {
                binding.hotIcon.visibility = View.VISIBLE
                binding.tagText.setTextColor(resources.getColor(R.color.color_e5ffffff))
                binding.tagRoot.apply {
                    changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                    changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                    changeBgColor(resources.getColor(R.color.color_1a000000))
                    val radius = DensityUtil.dp2px(AppContextHolder.getAppContext(), 2.0)
                    changeCornerRadius(radius, radius, radius, radius)
                }
            }
            // Runs after the style chain rather than instead of it. For example, page 1 offline
            // gets the bordered style above plus 12 dip text with its padding kept, while page 1
            // online gets 12 dip text with zero side padding.
            if (page == 1) {
                binding.tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                if (!isNoNet) {
                    binding.tagText.setPadding(0, binding.tagText.paddingTop, 0, binding.tagText.paddingBottom)
                }
            }
        }
    }

    override fun setData(trim: String) {
        binding.tagText.text = trim
    }
}
