/*
 * Wraps a SeekBar and two text labels in a frame, inflating its own layout in the constructor.
 * Each progress change, whether dragged or set in code, sends the raw progress to the listener's
 * onChange and rewrites the right label as a 0–100 percentage of the bar's max. Releasing the
 * thumb sends that percentage through onStopTracking. Call setMax before setProgress so the
 * percentage is measured against the intended range.
 */
package com.lordaren.rif.business.delegate.song.control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.song.SongResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger

import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

/**
 * 音量控制视图
 */
class VolumeControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 音量变化监听器
    interface VolumeChangeListener {
        // 音量变化结束
        fun onStopTracking(volume: Int)

        // 音量变化
        fun onChange(volume: Int)
    }

    // 进度条
    private val progressView by lazy { findViewById<SeekBar>(R.id.rif_business_song_control_volume_progress) }
    // 左侧内容
    private val leftContent by lazy { findViewById<TextView>(R.id.rif_business_song_control_volume_left_content) }
    // 右侧内容
    private val rightContent by lazy { findViewById<TextView>(R.id.rif_business_song_control_volume_right_content) }
    // 音量调节变化监听器
    private var listener: VolumeChangeListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.rif_business_song_control_layout_volume_progress_view, this, true
        )
        // 初始化进度条监听
        progressView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for user drags and for setProgress calls alike, so the right label follows the
            // bar and overwrites any text set through setRightContent.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                listener?.onChange(progress)
                // With max 200 and progress 50, progressToFraction returns 0.25, so the label
                // reads 25.
                val rightProgress =
                    ((progressToFraction(progress) * 100).toInt()).toString()
                rightContent.text = rightProgress

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The listener gets the percentage here, not the raw progress that onChange gets. The
            // event collector is notified even when seekBar is null.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.also {
                    // 音量调节结束
                    val volume = (progressToFraction(it.progress) * 100).toInt()
                    listener?.onStopTracking(volume)
                }
                EventCollector.getInstance().onStopTrackingTouch(seekBar)
            }
        })
        // 设置进度条风格
        progressView.progressDrawable = AppCompatResources.getDrawable(
            context, ResourceManager.require(SongResource::class.java).getVolumeGradientBg()
        )

    }

    /**
     * 进度转百分比
     */
    private fun progressToFraction(progress: Int): Float {
        // Negative progress counts as 0. The fraction is rounded to two decimals: with max 150 and
        // progress 50, 50/150 is 0.333…, times 100 is 33.33, which rounds to 33, giving 0.33 and a
        // shown percentage of 33.
        val num = if (progress < 0) 0 else progress
        val numAndMax: Float = num.toFloat() / progressView.max
        val numAndMax100 = numAndMax * 100
        return numAndMax100.roundToInt() / 100f
    }

    /**
     * 设置左侧内容
     */
    fun setLeftContent(content: String) {
        leftContent.text = content
    }

    /**
     * 设置右侧内容
     */
    fun setRightContent(content: String) {
        rightContent.text = content
    }

    /**
     * 绑定监听器
     */
    fun setListener(listener: VolumeChangeListener) {
        this.listener = listener
    }

    /**
     * 设置进度
     */
    fun setProgress(value: Int) {
        Logger.f("VolumeControlView", "[setProgress] value:${value}")
        // SeekBar clamps the value to its current max, so a value above an old max is cut down
        // before setMax can widen the range.
        progressView.progress = value
    }

    /**
     * 设置最大进度
     */
    fun setMax(max: Int) {
        progressView.max = max
    }
}
