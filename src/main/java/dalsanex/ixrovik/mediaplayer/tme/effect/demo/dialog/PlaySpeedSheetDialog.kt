/*
 * Bottom sheet with a 16-step seek bar for playback speed between 0.5x and 3.0x. show() loads the
 * manager's current speed into the label and the bar. Dragging updates only the label. The new
 * speed is stored in playSpeed and sent to the manager only when the touch is released.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.mediaplayer.R
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

class PlaySpeedSheetDialog(
    private val mBaseActivity: FragmentActivity,
    private val audioEffectManager: AudioEffectManager
) : BottomSheetDialog(mBaseActivity) {
    private val sheetView =
        View.inflate(mBaseActivity, R.layout.demo_dialog_bottom_sheet_play_speed, null)

    private val seekBar: SeekBar
    private val speedTextView: TextView

    private var playSpeed = 1f

    init {
        setContentView(sheetView, ViewGroup.LayoutParams(-1, -1))
        seekBar = sheetView.findViewById(R.id.playSpeedSeekBar)
        speedTextView = sheetView.findViewById(R.id.playSpeedValueTextView)
        seekBar.thumb = mBaseActivity.getDrawable(R.drawable.demo_seek_bar_thumb)
        seekBar.progressDrawable = mBaseActivity.getDrawable(R.drawable.demo_seek_bar_progress_bar)
        // Progress 0 to 15 maps to speeds 0.5 to 3.0 in steps of 1/6.
        seekBar.max = 15
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                paramSeekBar: SeekBar,
                paramInt: Int,
                paramBoolean: Boolean
            ) {
                // Only user drags update the label, so setting progress in show() does not
                // overwrite the exact value written there.
                if (paramBoolean) {
                    speedTextView.text = "${progressToSpeed(paramInt)}X"
                }
            }

            override fun onStartTrackingTouch(paramSeekBar: SeekBar) {}

            override fun onStopTrackingTouch(paramSeekBar: SeekBar) {
                EventCollector.getInstance().onStopTrackingTouchBefore(paramSeekBar)
                val playSpeed = progressToSpeed(paramSeekBar.progress)
                // The local playSpeed shadows the field, hence the qualified this.
                this@PlaySpeedSheetDialog.playSpeed = playSpeed
                AppLogger.log("LrLog_REF_Play_Trace", "[PlaySpeedSheetDialog.onStopTrackingTouch]:mPlaySpeed:$playSpeed")
                audioEffectManager.setPlaySpeed(this@PlaySpeedSheetDialog.playSpeed)
                EventCollector.getInstance().onStopTrackingTouch(paramSeekBar)
            }
        })
    }

    override fun show() {
        super.show()
        playSpeed = audioEffectManager.playSpeed
        // The label shows the manager's raw value, which may fall between steps, such as 1.25X.
        speedTextView.text = "${playSpeed}X"
        // Speeds outside 0.5 to 3.0 give progress outside 0 to 15, and the SeekBar clamps that to
        // its range.
        seekBar.progress = speedToProgress(playSpeed)
    }

    private fun progressToSpeed(progress: Int): Float {
        // Example: progress 3 gives 3*2.5/15+0.5 = 1.0, and progress 15 gives 3.0. The label
        // prints the Float unrounded, so progress 1 shows 0.6666667X.
        return progress * 2.5f / 15 + 0.5f
    }

    private fun speedToProgress(speed: Float): Int {
        // Inverse of progressToSpeed, truncated toward zero: 1.0 gives 0.5*15/2.5 = 3, while 1.25
        // gives 4.5, which becomes 4.
        return ((speed - 0.5f) * 15 / 2.5f).toInt()
    }

    companion object
}
