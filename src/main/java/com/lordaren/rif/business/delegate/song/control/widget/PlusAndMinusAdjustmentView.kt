/*
 * Shows an integer value between a minimum and a maximum, with minus and plus buttons that step it
 * by one. The layout is inflated in init. After that, both sign views share one click listener
 * that routes by view id to decreaseVolume or increaseVolume. Every change to volume, minVolume or
 * maxVolume ends in refreshViews, which writes the number and disables whichever sign sits at a
 * bound. Only the button steps notify the VolumeChangeListener, while setVolume, setMin and setMax
 * update without calling it.
 */
package com.lordaren.rif.business.delegate.song.control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger

/**
 * 增减调整控件
 */
class PlusAndMinusAdjustmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These lazy lookups search the children added by the inflate in init, so they first resolve
     * in the refreshViews call that follows it.
     */
    private val volumeTitleView: TextView by lazy { findViewById(R.id.rif_business_song_control_tone_title) }

    private val minusSignView: TextView by lazy { findViewById(R.id.rif_business_song_control_view_minus_sign) }

    private val adjustmentVolumeView: TextView by lazy { findViewById(R.id.rif_business_song_control_tone_value) }

    private val plusSignView: TextView by lazy { findViewById(R.id.rif_business_song_control_view_plus_sign) }

    /**
     * Both sign views share this one listener. Every click, including an unmatched id that is only
     * logged, is reported to EventCollector after the step.
     */
    private val signViewClickListener by lazy {
        object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.rif_business_song_control_view_minus_sign -> decreaseVolume()

                    R.id.rif_business_song_control_view_plus_sign -> increaseVolume()

                    else -> {
                        Logger.warn("VolumeEasyControlView", "[onClick] view: $view")
                    }
                }

                EventCollector.getInstance().onViewClicked(view)
            }
        }
    }

    /**
     * The value starts at 0 inside the default range 0..100, so the minus sign is disabled at
     * first.
     */
    private var volume = 0
    private var minVolume = 0
    private var maxVolume = 100

    private var listener: VolumeChangeListener? = null

    init {
        // The inflate has to come before the click listeners are set, because the lazy views are
        // found among the inflated children.
        LayoutInflater.from(context).inflate(R.layout.rif_business_song_control_plus_minus_adjustment_view, this)

        minusSignView.setOnClickListener(signViewClickListener)
        plusSignView.setOnClickListener(signViewClickListener)

        refreshViews()
    }

    fun setListener(listener: VolumeChangeListener) {
        this.listener = listener
    }

    fun setMax(max: Int) {
        // A max that is not above the current min is ignored, which keeps min strictly below max.
        // The current volume is left as it is.
        if (max <= minVolume) {
            return
        }

        maxVolume = max

        refreshViews()
    }

    fun setMin(min: Int) {
        if (min >= maxVolume) {
            return
        }

        minVolume = min

        refreshViews()
    }

    fun setVolume(targetVolume: Int) {
        // A target outside the range is dropped without notice. An accepted value repaints but
        // does not call the listener.
        if (minVolume > targetVolume || maxVolume < targetVolume) {
            return
        }

        this.volume = targetVolume

        refreshViews()
    }

    fun setTitleContent(title: String?) {
        volumeTitleView.text = title
    }

    fun setAdjustContentColor(color: Int) {
        adjustmentVolumeView.setTextColor(color)
    }

    fun decreaseVolume() {
        // The value steps down and is then clamped, so a call at the minimum keeps the value and
        // still notifies. For example, with min 0 and volume 1, the result is 0 and the call is
        // onVolumeChanged(true, 0).
        this.volume -= 1
        if (this.volume < minVolume) {
            this.volume = minVolume
        }

        refreshViews()

        listener?.onVolumeChanged(volume == minVolume, volume)
    }

    fun increaseVolume() {
        this.volume += 1
        if (this.volume > maxVolume) {
            this.volume = maxVolume
        }

        refreshViews()

        listener?.onVolumeChanged(volume == maxVolume, volume)
    }

    private fun refreshViews() {
        adjustmentVolumeView.text = volume.toString()

        // Each sign is checked on its own. Because setMin and setMax keep min below max, at most
        // one sign is disabled at a time.
        if (volume == minVolume) {
            minusSignView.isEnabled = false
            minusSignView.setTextColor(this.resources.getColor(R.color.white_50_transparent))
        } else {
            minusSignView.isEnabled = true
            minusSignView.setTextColor(this.resources.getColor(R.color.white))
        }

        if (volume == maxVolume) {
            plusSignView.isEnabled = false
            plusSignView.setTextColor(this.resources.getColor(R.color.white_50_transparent))
        } else {
            plusSignView.isEnabled = true
            plusSignView.setTextColor(this.resources.getColor(R.color.white))
        }
    }

    /**
     * This color lasts only until the next refreshViews, which resets the sign to white or
     * white_50_transparent.
     */
    fun setMaxSignColor(color: Int) {
        plusSignView.setTextColor(color)
    }

    fun setMinSignColor(color: Int) {
        minusSignView.setTextColor(color)
    }

    fun interface VolumeChangeListener {
        /**
         * 音量变化了
         *
         * @param isMinVolume 是否已到达最小音量（减少时）或最大音量（增加时）
         * @param volume      当前音量
         */
        fun onVolumeChanged(isMinVolume: Boolean, volume: Int)
    }
}
