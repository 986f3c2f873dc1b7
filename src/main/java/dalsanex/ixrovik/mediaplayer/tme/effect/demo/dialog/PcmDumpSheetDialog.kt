/*
 * Bottom sheet whose three-way radio group reads and writes the audio effect manager's
 * pcmDumperEnableState. Checking a button stores 0 for the Off button, 1 for Normal and 2 for
 * Quickly. show() checks the button that matches the stored value. The event collector is notified
 * before and after every change.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.mediaplayer.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

class PcmDumpSheetDialog(
    private val mBaseActivity: FragmentActivity,
    private val audioEffectManager: AudioEffectManager
) : BottomSheetDialog(mBaseActivity) {
    private val sheetView =
        View.inflate(mBaseActivity, R.layout.demo_dialog_bottom_sheet_pcm_dump, null)


    init {
        setContentView(sheetView, ViewGroup.LayoutParams(-1, -1))
        // If the layout lacks this group, no listener is attached and choices are never stored.
        val radioGroup: RadioGroup? = sheetView.findViewById(R.id.pcmDumpRadioGroup)
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId)
            // A checkedId that matches none of the buttons, for example -1 after clearCheck,
            // leaves the state unchanged.
            if (checkedId == R.id.pcmDumpRadioButtonOff) {
                audioEffectManager.pcmDumperEnableState = 0
            } else if (checkedId == R.id.pcmDumpRadioButtonNormal) {
                audioEffectManager.pcmDumperEnableState = 1
            } else if (checkedId == R.id.pcmDumpRadioButtonQuickly) {
                audioEffectManager.pcmDumperEnableState = 2
            }
            EventCollector.getInstance().onRadioGroupChecked(group, checkedId)
        }
    }

    /**
     * Checking a different button here fires the listener above, which stores the same value
     * again.
     */
    override fun show() {
        super.show()
        val pcmDumperEnableState = audioEffectManager.pcmDumperEnableState

        val pcmDumpRadioButtonOff: RadioButton? = findViewById(R.id.pcmDumpRadioButtonOff)
        val pcmDumpRadioButtonNormal: RadioButton? = findViewById(R.id.pcmDumpRadioButtonNormal)
        val pcmDumpRadioButtonQuickly: RadioButton? = findViewById(R.id.pcmDumpRadioButtonQuickly)
        // Values outside 0 to 2 leave the current check as it is.
        when (pcmDumperEnableState) {
            0 -> {
                pcmDumpRadioButtonOff?.isChecked = true
            }
            1 -> {
                pcmDumpRadioButtonNormal?.isChecked = true
            }
            2 -> {
                pcmDumpRadioButtonQuickly?.isChecked = true
            }
        }
    }
}
