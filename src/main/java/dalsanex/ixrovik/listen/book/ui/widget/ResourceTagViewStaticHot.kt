/*
 * Single-label tag whose container and text are restyled per page, with separate rules for child
 * mode and normal mode. setData only sets the text and setStyleByPage only changes styling, so
 * either may be called first. Within each mode the page number selects border width, border and
 * background colors, corner radius and text color. Page 1 also sets the text to 12dp and, outside
 * dark mode, removes horizontal padding.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.listen.databinding.ResourceTagViewStaticHotBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

class ResourceTagViewStaticHot @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : RoundConstrainLayout(context, attrs, defStyleAttr), ResourceTagBase {

    private var binding: ResourceTagViewStaticHotBinding = ResourceTagViewStaticHotBinding.inflate(LayoutInflater.from(context), this, true)


    override fun setStyleByPage(page: Int) {
        if (ChildModeUtils.isChildMode()) {
            when (page) {
                // Pages 3 and 4 share one style in child mode. Page 1 only adjusts text size and
                // padding, and any other page leaves the view as inflated.
                4,
                3 -> {
                    binding.roundContainer.apply {
                        changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_6))
                        changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                        changeBgColor(resources.getColor(R.color.color_1a000000))
                        val radius = DensityUtil.dp2px(AppContextHolder.get(), 2.0)
                        changeCornerRadius(radius, radius, radius, radius)

                    }
                    binding.tagText.setTextColor(resources.getColor(R.color.color_e5ffffff))
                }
                1 -> {
                    // The size is in dp units via COMPLEX_UNIT_DIP, so it does not follow the
                    // user's font scale.
                    binding.tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    if (!NetworkUtil.isDarkMode(AppContextHolder.get())){
                        // Zeroes left and right padding while keeping the current top and bottom
                        // values.
                        binding.tagText.setPadding(0, binding.tagText.paddingTop, 0, binding.tagText.paddingBottom)
                    }
                }
            }
        } else {
            // Branches are tried in order and at most one runs. Page 4 changes only colors,
            // keeping the existing stroke width and corners. Page 1 reaches the collect-style
            // branch only in dark mode.
            when {
                page == 4 -> {
                    binding.roundContainer.apply {
                        changeBorderStrokeColor(ContextCompat.getColor(context, R.color.color_0a000000))
                        changeBgColor(ContextCompat.getColor(context, R.color.color_26000000))
                    }
                    binding.tagText.setTextColor(resources.getColor(R.color.color_ccffffff))
                }
                page == 0 || page == 2 || (page == 1 && NetworkUtil.isDarkMode(AppContextHolder.get())) -> {
                    binding.roundContainer.apply {
                        changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                        changeBorderStrokeColor(resources.getColor(R.color.color_label_collect_border))
                        changeBgColor(resources.getColor(R.color.color_label_collect_bg))
                        val radius = DensityUtil.dp2px(AppContextHolder.get(), 2.0)
                        changeCornerRadius(radius, radius, radius, radius)
                    }
                }
                page == 3 -> {
                    binding.tagText.setTextColor(resources.getColor(R.color.color_e5ffffff))
                    binding.roundContainer.apply {
                        changeBorderStrokeWidth(resources.getDimensionPixelSize(R.dimen.dimen_0_5))
                        changeBorderStrokeColor(resources.getColor(R.color.color_1a000000))
                        changeBgColor(resources.getColor(R.color.color_1a000000))
                        val radius = DensityUtil.dp2px(AppContextHolder.get(), 2.0)
                        changeCornerRadius(radius, radius, radius, radius)
                    }
                }
            }
            // Runs after the when, so a dark-mode page 1 gets both the collect-style container and
            // the 12dp text. In light mode, page 1 gets only the text size and padding change.
            if (1 == page) {
                binding.tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                if (!NetworkUtil.isDarkMode(AppContextHolder.get())){
                    binding.tagText.setPadding(0, binding.tagText.paddingTop, 0, binding.tagText.paddingBottom)
                }
            }
        }
    }

    /**
     * Text is set as given; no splitting or trimming happens here.
     */
    override fun setData(trim: String) {
        binding.tagText.text = trim
    }

}
