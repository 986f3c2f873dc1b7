/*
 * Shows a bottom sheet where the user picks a super-resolution type (off, or 1 to 4) and an
 * excellent-quality type (1 to 4). Both choices are recorded in one SuperResolutionParam, which
 * callers read through getResolutionParam. The five type buttons are kept mutually exclusive in
 * code by selectSuperResolutionType, while the quality buttons rely on excellentRadioGroup.
 * Choosing type 1 to 4 first calls ensureResourceReady; if the resource is missing, a download
 * starts, the button is unchecked and the type stays unchanged. Only the off button calls the
 * effect manager directly, to close super resolution; the other choices only update the param.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import dalsanex.ixrovik.mediaplayer.R
import dalsanex.ixrovik.mediaplayer.utils.AppLogger

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qqmusic.libtmesseffect.SuperSoundConfigure
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.superresolution.SuperResolutionParam

import loading.Router

class SuperResolutionSheetDialog(mBaseActivity: FragmentActivity, audioEffectManager: AudioEffectManager) :
    BottomSheetDialog(mBaseActivity) {
    private val activity: FragmentActivity
    private val effectManager: AudioEffectManager
    private val contentView: View
    private val superResolutionOffButton: RadioButton
    private val superResolutionButton1: RadioButton
    private val superResolutionButton2: RadioButton
    private val superResolutionButton3: RadioButton
    private val superResolutionButton4: RadioButton
    private val excellentRadioGroup: RadioGroup?
    private val excellentButton1: RadioButton?
    private val excellentButton2: RadioButton?
    private val excellentButton3: RadioButton?
    private val excellentButton4: RadioButton?
    private val resolutionParam: SuperResolutionParam

    init {
        // Starts as SuperResolutionParam(0, 1). The default checks at the end of init then set the
        // super-resolution type to 0 and, when excellentRadioButton1 sits in excellentRadioGroup,
        // the quality type to 1.
        resolutionParam = SuperResolutionParam(
            0, 1
        )
        this.effectManager = audioEffectManager
        this.activity = mBaseActivity
        contentView = View.inflate(mBaseActivity, R.layout.demo_dialog_bottom_sheet_super_resolution, null)
        setContentView(
            contentView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        superResolutionOffButton =
            contentView.findViewById<View>(R.id.superResolutionRadioButtonOff) as RadioButton
        superResolutionButton1 =
            contentView.findViewById<View>(R.id.superResolutionRadioButton1) as RadioButton
        superResolutionButton2 =
            contentView.findViewById<View>(R.id.superResolutionRadioButton2) as RadioButton
        superResolutionButton3 =
            contentView.findViewById<View>(R.id.superResolutionRadioButton3) as RadioButton
        superResolutionButton4 =
            contentView.findViewById<View>(R.id.superResolutionRadioButton4) as RadioButton
        // The quality group and its buttons are cast as nullable, so a layout without them simply
        // has no quality selection. The five type buttons use non-null casts, so construction
        // fails with an exception if any of them is missing.
        excellentRadioGroup =
            contentView.findViewById<View>(R.id.excellentRadioGroup) as RadioGroup?
        excellentButton1 = contentView.findViewById<View>(R.id.excellentRadioButton1) as RadioButton?
        excellentButton2 = contentView.findViewById<View>(R.id.excellentRadioButton2) as RadioButton?
        excellentButton3 = contentView.findViewById<View>(R.id.excellentRadioButton3) as RadioButton?
        excellentButton4 = contentView.findViewById<View>(R.id.excellentRadioButton4) as RadioButton?
        excellentRadioGroup?.setOnCheckedChangeListener { group, checkId ->
            EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkId)
            // Any other checked id, such as -1 when the group is cleared, leaves the quality type
            // as it was.
            if (checkId == R.id.excellentRadioButton1) {
                resolutionParam.setExcellentQualityType(1)
            } else if (checkId == R.id.excellentRadioButton2) {
                resolutionParam.setExcellentQualityType(2)
            } else if (checkId == R.id.excellentRadioButton3) {
                resolutionParam.setExcellentQualityType(3)
            } else if (checkId == R.id.excellentRadioButton4) {
                resolutionParam.setExcellentQualityType(4)
            }
            EventCollector.getInstance().onRadioGroupChecked(group, checkId)
        }
        // Checking off resets the type to 0 and closes super resolution in the manager. Off is
        // unchecked whenever another type is selected, and that case does nothing beyond the event
        // collector calls.
        superResolutionOffButton.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            if (isChecked) {
                selectSuperResolutionType(0)
                this.effectManager.closeSuperResolution()
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }
        superResolutionButton4.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            if (isChecked) {
                // Example: tapping button 4 while its resource is missing starts the download,
                // returns false and unchecks the button here. The param keeps its previous type,
                // and the user must tap again after the download toast appears.
                if (ensureResourceReady(4)) {
                    selectSuperResolutionType(4)
                } else {
                    superResolutionButton4.setChecked(false)
                }
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }
        superResolutionButton3.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            if (isChecked) {
                if (ensureResourceReady(3)) {
                    selectSuperResolutionType(3)
                } else {
                    superResolutionButton3.setChecked(false)
                }
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }
        superResolutionButton2.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            if (isChecked) {
                if (ensureResourceReady(2)) {
                    selectSuperResolutionType(2)
                } else {
                    superResolutionButton2.setChecked(false)
                }
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }
        superResolutionButton1.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            if (isChecked) {
                if (ensureResourceReady(1)) {
                    selectSuperResolutionType(1)
                } else {
                    superResolutionButton1.setChecked(false)
                }
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }
        // These checks run only after every listener is attached, so they fire the off listener
        // (type 0 and closeSuperResolution) and the quality listener. That gives the param and the
        // effect manager a known starting state.
        val offRadioButton = findViewById<RadioButton>(R.id.superResolutionRadioButtonOff)
        offRadioButton?.isChecked = true
        val excellent1RadioButton = findViewById<RadioButton>(R.id.excellentRadioButton1)
        excellent1RadioButton?.isChecked = true
    }

    /**
     * Each of the five type buttons is checked only when its number equals type, so any type from
     * 0 to 4 leaves exactly one button checked. Unchecking the others fires their listeners with
     * isChecked false, which only reach the event collector. Re-checking an already checked button
     * fires nothing, so the listeners do not loop.
     */
    fun selectSuperResolutionType(type: Int) {
        resolutionParam.setSuperResolutionType(type)
        superResolutionOffButton.setChecked(type == 0)
        superResolutionButton1.setChecked(type == 1)
        superResolutionButton2.setChecked(type == 2)
        superResolutionButton3.setChecked(type == 3)
        superResolutionButton4.setChecked(type == 4)
    }

    /**
     * 确保对应类型的资源已经准备好，如果未准备好则去请求下载。
     */
    fun ensureResourceReady(superSoundType: Int): Boolean {
        // Returns true at once when the resource is present, without showing any loading
        // indicator.
        if (effectManager.checkSuperResolutionResourceReady(superSoundType)) {
            return true
        }
        // Otherwise it shows a loading indicator, starts the download and returns false straight
        // away; the result arrives later through the callback.
        Router.showLoading(context, "超分类型" + superSoundType + "下载中")
        effectManager.superResolutionDownloadResource(
            superSoundType
        ) { downloadState, progress, errorCode ->
            AppLogger.bridge.log(
                "LrLog_REF_Play_Trace",
                "[SuperResolutionSheetDialog.checkResourceReady]:state=" + downloadState + ",progress=" + progress + ",errorCode=" + errorCode
            )
            // Progress reports other than the finish state are only logged. On finish, the loading
            // indicator is hidden whatever the error code, and the toast is posted to the UI
            // thread through activity.
            if (downloadState === SuperSoundConfigure.DownloadState.download_state_finish) {
                Router.hideLoading()
                activity.runOnUiThread(Runnable { showDownloadResult(errorCode) })
            }
        }
        return false
    }

    private fun showDownloadResult(errorCode: Int) {
        // An error code of 0 counts as success; any other value shows the failure text.
        Toast.makeText(context, if (errorCode == 0) "资源下载成功" else "资源下载失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the same instance the dialog keeps editing, so later selections change what the
     * caller holds.
     */
    fun getResolutionParam(): SuperResolutionParam {
        return resolutionParam
    }
}
