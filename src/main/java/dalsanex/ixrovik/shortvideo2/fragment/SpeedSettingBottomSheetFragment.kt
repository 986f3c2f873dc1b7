/*
 * A bottom sheet with a seek bar whose steps are the indices of SPEEDS. The label follows every
 * change of the bar. The listener hears a speed only when a touch ends. Each time the panel is
 * created it starts at 1.0X, whatever speed is playing.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dalsanex.ixrovik.shortvideo2.databinding.FragmentVideoSpeedSettingBinding

/**
 * The speed panel of the short-video player: a scale of speeds; where a drag ends is the speed
 * picked, handed to the listener by its name ("1.5X").
 */
class SpeedSettingBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * The order here is the order on the scale: bar position n picks SPEEDS[n].
         */
        val SPEEDS = listOf("0.75X", "1.0X", "1.25X", "1.5X", "2.0X")
    }

    private var onSpeedSelected: ((String) -> Unit)? = null

    fun setOnSpeedSelected(listener: (String) -> Unit) {
        onSpeedSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentVideoSpeedSettingBinding.inflate(inflater, container, false)
        binding.title.text = "倍速播放"
        // With 5 speeds the bar runs from 0 to 4, so every progress value is a valid index into
        // SPEEDS.
        binding.seekBar.max = SPEEDS.size - 1
        // Index 1. The panel is not told the current speed.
        binding.seekBar.progress = SPEEDS.indexOf("1.0X")
        binding.speedTips.text = SPEEDS[binding.seekBar.progress]
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Fires for code-driven changes too, such as the initial progress, so the label
                // never lags the bar.
                binding.speedTips.text = SPEEDS[progress]
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only a finished drag reports a speed. Dropping the bar at position 3 hands
                // "1.5X" to the listener. Progress set from code reports nothing.
                onSpeedSelected?.invoke(SPEEDS[seekBar.progress])
            }
        })
        return binding.root
    }
}
