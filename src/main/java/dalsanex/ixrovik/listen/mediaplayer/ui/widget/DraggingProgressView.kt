/*
 * A floating overlay shown while the user drags playback progress. It has an icon, a time text and
 * a background, which can be tinted to a skin color and later restored to their defaults.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.LayoutPlayerDraggingProgressViewBinding

import font.FontHelper

/**
 * 滑动进度ui组件
 */
class DraggingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * frame.
     */
    private var binding: LayoutPlayerDraggingProgressViewBinding = LayoutPlayerDraggingProgressViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        FontHelper.applyFont(context, binding.tvDraggingProgress)
    }

    fun applyColor(color: String) {
        //拖动进度icon
        SkinViewUtils.tintImageView(binding.ivDraggingProgress, color)
        //拖动进度时间
        SkinViewUtils.tintTextView(binding.tvDraggingProgress, color)
        //拖动进度背景
        SkinViewUtils.tintImageView(binding.viewProgressBg, color)
    }

    fun resetColor() {
        binding.ivDraggingProgress.clearColorFilter()
        // Restores the untinted look: white text and no filters on the two images.
        binding.tvDraggingProgress.setTextColor(context.resources.getColor(android.R.color.white))
        binding.viewProgressBg.clearColorFilter()
    }

    fun setProgressTime(progress: Long) {
        // Converts milliseconds to whole seconds and drops any remainder, so 65999 becomes 65
        // before formatting.
        binding.tvDraggingProgress.text = DensityUtil.formatTime((progress / 1000).toInt())
    }
}
