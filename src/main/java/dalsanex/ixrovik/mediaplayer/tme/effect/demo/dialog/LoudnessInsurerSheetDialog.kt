/*
 * Bottom sheet whose three-way radio group reads and writes the audio effect manager's
 * loudnessInsurerEnableState. Checking a button stores 0 for the Off button, 1 for Light and 2 for
 * Deep. show() reads the stored value back and checks the matching button, so each opening starts
 * from the manager's current state. The event collector is notified before and after every change.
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

class LoudnessInsurerSheetDialog(
    private val mBaseActivity: FragmentActivity,
    private val audioEffectManager: AudioEffectManager
) : BottomSheetDialog(mBaseActivity) {
    private val sheetView =
        View.inflate(mBaseActivity, R.layout.demo_dialog_bottom_sheet_loudness_insurer, null)


    init {
        setContentView(sheetView, ViewGroup.LayoutParams(-1, -1))
        val radioGroup: RadioGroup = sheetView.findViewById(R.id.loudnessInsurerRadioGroup)
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId)
            // A checkedId that matches none of the three buttons, such as -1 when the group is
            // cleared, writes nothing.
            if (checkedId == R.id.loudnessInsurerRadioButtonOff) {
                audioEffectManager.loudnessInsurerEnableState = 0
            } else if (checkedId == R.id.loudnessInsurerRadioButtonLight) {
                audioEffectManager.loudnessInsurerEnableState = 1
            } else if (checkedId == R.id.loudnessInsurerRadioButtonDeep) {
                audioEffectManager.loudnessInsurerEnableState = 2
            }
            EventCollector.getInstance().onRadioGroupChecked(group, checkedId)
        }
    }

    /**
     * When this changes the checked button, the group listener above fires and writes the same
     * value back to the manager.
     */
    override fun show() {
        super.show()
        val loudnessInsurerEnableState = audioEffectManager.loudnessInsurerEnableState

        val loudnessInsurerRadioButtonOff: RadioButton? = findViewById(R.id.loudnessInsurerRadioButtonOff)
        val loudnessInsurerRadioButtonLight: RadioButton? = findViewById(R.id.loudnessInsurerRadioButtonLight)
        val loudnessInsurerRadioButtonDeep: RadioButton? = findViewById(R.id.loudnessInsurerRadioButtonDeep)
        // Any value other than 0, 1 or 2 leaves the previous check in place; buttons missing from
        // the layout are skipped by the safe calls.
        when (loudnessInsurerEnableState) {
            0 -> {
                loudnessInsurerRadioButtonOff?.isChecked = true
            }
            1 -> {
                loudnessInsurerRadioButtonLight?.isChecked = true
            }
            2 -> {
                loudnessInsurerRadioButtonDeep?.isChecked = true
            }
        }
    }
}
