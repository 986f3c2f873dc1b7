/*
 * Draws a playback progress bar with two child layers, progressLight and progressMask, both
 * clipped to progress/maxProgress; the mask is also shifted horizontally to follow the progress
 * position. Assigning progress triggers the redraw, and a size change re-applies it after layout.
 * The labels on either side are set through setTvTimeLeft and setTvTimeRight.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.databinding.LayoutChildrenPlayerProgressBinding
import font.FontHelper
import kotlin.math.max

class ChildrenPlayerProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutChildrenPlayerProgressBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    // 总进度
    var maxProgress: Long = 100

    // 当前进度
    var progress: Long = 0
        set(value) {
            // Only assigning progress redraws; changing maxProgress alone does not, so set
            // maxProgress first.
            field = value
            updateProgressView()
        }

    /**
     * 更新进度条视图
     */
    private fun updateProgressView() {
        // View 未完成测量时不更新
        if (width == 0) return

        // A non-positive maximum yields 0, which hides both layers instead of dividing by it.
        val percent: Float = if (maxProgress <= 0) {
            0f
        } else {
            (progress.toDouble() / maxProgress).toFloat()
        }

        binding.progressLight.setClipPercent(percent)
        binding.progressMask.setClipPercent(percent)

        // Both layers are shown only strictly between 0 and 1; empty, complete or overflowing
        // progress hides them. Example: progress 30 of 120 gives 0.25. With a 408 px light layer
        // and maxMaskWidth 200, the position is 400 × 0.25 + 8 = 108, and the shift is 108 × 1.01
        // − max(50, 10) = 59.08.
        if (percent > 0f && percent < 1f) {
            // 进度对应的位置
            val progressMaskTranslationSmoothVal = (binding.progressLight.width - 8f) * percent + 8f
            // 掩码实际绘制的宽度
            val maskWidth = binding.progressMask.maxMaskWidth * percent
            // 最终位移 = (进度位置 * 1.01) - 掩码宽度(最小为 10)
            val progressMaskTranslationVal = progressMaskTranslationSmoothVal * 1.01f - max(maskWidth, 10f)
            binding.progressMask.translationX = progressMaskTranslationVal

            // 显示动效
            binding.progressLight.visibility = View.VISIBLE
            binding.progressMask.visibility = View.VISIBLE
        } else {
            // 隐藏动效
            binding.progressLight.visibility = View.INVISIBLE
            binding.progressMask.visibility = View.INVISIBLE
        }
    }

    fun setTvTimeLeft(text:String,time:String){
        binding.tvPeriodLeft.text = text
        binding.tvTimeLeft.text = time
        // Typeface.create with a weight exists from API 28, so on older versions only the text
        // changes; here the period is set to weight 600 and the time to weight 400.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            binding.tvPeriodLeft.typeface = Typeface.create(FontHelper.getTypeface(AppContextHolder.getContext()), 600, false)
            binding.tvTimeLeft.typeface = Typeface.create(FontHelper.getTypeface(AppContextHolder.getContext()), 400, false)
        }
    }

    fun setTvTimeRight(text:String,time:String){
        binding.tvPeriodRight.text = text
        binding.tvTimeRight.text = time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            binding.tvPeriodRight.typeface = Typeface.create(FontHelper.getTypeface(AppContextHolder.getContext()), 600, false)
            binding.tvTimeRight.typeface = Typeface.create(FontHelper.getTypeface(AppContextHolder.getContext()), 400, false)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 尺寸变化后在子 View 布局完成时重新应用进度
        post { updateProgressView() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制由子 View (progressMask/Light) 自行处理
    }
}
