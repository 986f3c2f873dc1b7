/*
 * Shows a dismissible tip banner whose text is set through setText. Setting the text also starts a
 * ten-second timer that hides the view. The settings row opens battery settings through
 * BackgroundCheckManager, and the close icon hides the view at once. Hiding only changes
 * visibility, so a caller can show the same instance again and call setText to restart the timer.
 */
package dalsanex.ixrovik.listen.setting.ui.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.databinding.ViewPowerModeTipBinding
import dalsanex.ixrovik.listen.setting.util.detector.BackgroundCheckManager
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class PowerModeTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = ViewPowerModeTipBinding.inflate(LayoutInflater.from(context), this, true)
    val hideHandler = Handler()

    init {
        // Each click is wrapped in the event collector's before and after calls, so the reported
        // click surrounds the action it triggers.
        binding.settingView.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            BackgroundCheckManager.openBatterySettings()
            EventCollector.getInstance().onViewClicked(v)
        }

        binding.ivClose.apply {
            setOnClickListener { v ->
                EventCollector.getInstance().onViewClickedBefore(v)
                this@PowerModeTipView.visibility = View.GONE
                EventCollector.getInstance().onViewClicked(v)
            }
            setColorFilter(resources.getColor(dalsanex.ixrovik.pro.R.color.color_fe6c35))
        }
    }

    /**
     * 动态修改展示内容，10 秒后自动隐藏
     * @param text 新的提示文本
     */
    fun setText(text: String) {
        binding.tvContent.text = text
        // Clearing first makes repeated calls restart the countdown instead of stacking hides:
        // text set at 0 s and again at 6 s hides the view at 16 s.
        hideHandler.removeCallbacksAndMessages(null)
        hideHandler.postDelayed(
            {
                this.visibility = View.GONE
            },
            10000
        )
    }


    fun cancelHideTimer(){
        hideHandler.removeCallbacksAndMessages(null)
    }

}
