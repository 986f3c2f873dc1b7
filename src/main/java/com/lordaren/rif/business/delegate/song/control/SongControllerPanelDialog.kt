/*
 * Shows a bottom-sheet panel of singing controls inside a LiveRoomFragment: ear monitor, lyric,
 * original/accompaniment and sound-calibrator switches, a pitch adjuster and two volume sliders.
 * The companion show() stores the entry source under "FROM" and hands it to Builder. Builder
 * requests the dialog from HostingDialogManager by its router tag and then attaches the
 * PanelListener. After inflation, onViewCreated sets initial states from three view models
 * obtained through the parent fragment, then wires tap and slider listeners that write back into
 * those view models, then subscribes observers that push later changes into the views. The panel
 * listener can veto switch changes and receives the back click.
 */
package com.lordaren.rif.business.delegate.song.control

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.control.widget.PlusAndMinusAdjustmentView
import com.lordaren.rif.business.delegate.song.control.widget.SwitchOptionView
import com.lordaren.rif.business.delegate.song.control.widget.VolumeControlView
import com.lordaren.rif.business.viewmodel.lyric.LyricViewModel
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * The tag must match the one Builder.show passes to HostingDialogManager, since that request is
 * how the dialog is looked up and created.
 */
@DialogRouter(tag = "SongControllerPanelDialog")
class SongControllerPanelDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {

        /**
         * @param fragment 宿主LiveRoomFragment
         * @param from 入口来源
         */
        fun show(fragment: LiveRoomFragment, from: Int, listener: PanelListener) {
            // The entry source goes into arguments rather than a field, so initChildViewVisibility
            // and onClick can both read it back under the same "FROM" key.
            val bundle =
                Bundle().apply { putInt("FROM", from) }
            Builder(fragment).withBundle(bundle).withListener(listener).show()
        }
    }

    /**
     * 耳返状态区域
     */
    private val earMonitorView by lazy { findViewOrThrow<SwitchOptionView>(R.id.rif_business_song_control_ear_monitor) }

    /**
     * 歌词状态区域
     */
    private val switchLyricView by lazy { findViewOrThrow<SwitchOptionView>(R.id.rif_business_song_control_lyric) }

    /**
     * 原伴唱状态区域
     */
    private val accompanimentView by lazy { findViewOrThrow<SwitchOptionView>(R.id.rif_business_song_control_accompaniment) }

    /**
     * 音效校准器状态区域
     */
    private val soundCalibratorsView by lazy { findViewOrThrow<SwitchOptionView>(R.id.rif_business_song_control_sound_calibrators) }

    /**
     * 升降调区域
     */
    private val risingFallingToneView by lazy { findViewOrThrow<PlusAndMinusAdjustmentView>(R.id.rif_business_song_control_rising_falling_tone) }

    /**
     * 人声音量区域
     */
    private val anchorVolumeView by lazy { findViewOrThrow<VolumeControlView>(R.id.rif_business_song_control_anchor_volume) }

    /**
     * 音乐音量区域
     */
    private val bgmVolumeView by lazy { findViewOrThrow<VolumeControlView>(R.id.rif_business_song_control_bgm_volume) }

    /**
     * 返回按钮
     */
    private val backView by lazy { findViewOrThrow<ImageView>(R.id.rif_business_song_control_back_iv) }

    /**
     * 歌控制面板ViewModel
     */
    private val controllerVM by lazy {
        // Each view model is created from the parent fragment, which must be a LiveRoomFragment;
        // hosting the dialog under any other parent fails on first access with
        // IllegalArgumentException.
        val owner = parentFragment
        if (owner is LiveRoomFragment) ViewModelFactory.create(
            SongControllerViewModel::class.java,
            owner,
            owner
        )
        else throw IllegalArgumentException("Fragment $owner is not an instance of LiveRoomFragment")
    }

    /**
     * 歌词ViewModel
     */
    private val lyricVM by lazy {
        // Same parent-fragment requirement as controllerVM.
        val owner = parentFragment
        if (owner is LiveRoomFragment) ViewModelFactory.create(
            LyricViewModel::class.java,
            owner,
            owner
        )
        else throw IllegalArgumentException("Fragment $owner is not an instance of LiveRoomFragment")
    }

    /**
     * 唱歌ViewModel
     */
    private val songVM by lazy {
        // Same parent-fragment requirement as controllerVM.
        val owner = parentFragment
        if (owner is LiveRoomFragment) ViewModelFactory.create(
            SongViewModel::class.java,
            owner,
            owner
        )
        else throw IllegalArgumentException("Fragment $owner is not an instance of LiveRoomFragment")
    }


    /**
     * Set by createContentView; findViewOrThrow searches only this view, so the lazy view fields
     * must not be read before inflation.
     */
    private var rootView: View? = null

    /**
     * Stays null until Builder.show attaches one after the dialog is built. While it is null,
     * every switch may advance and back clicks are not reported.
     */
    private var panelListener: PanelListener? = null

    fun setPanelListener(panelListener: PanelListener) {
        this.panelListener = panelListener
    }

    /**
     * Configures the host window as a full-width bottom sheet that rises up, shows at 0.96 alpha
     * without dimming what is behind it, has corner radii of 30 and closes on back or on an
     * outside touch.
     */
    override fun createBuilder(context: Context): BaseDialogFragment.Builder {
        val builder = BaseDialogFragment.Builder()
        builder.setStyle2(DialogFragment.STYLE_NO_TITLE)
        builder.setTheme(R.style.MLiveBottomSheetStyle)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAnimStyle(R.style.MLiveDialogRiseUpStyle)
        builder.setBackgroundColor(Color.TRANSPARENT)
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        builder.setGravity(Gravity.BOTTOM)
        builder.setDimBehind(false)
        builder.setAlpha(0.96f)
        builder.setCancelable2(true)
        builder.setCanceledOnTouchOutside(true)
        builder.setCornerRadii(30f, 30f)
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.rif_business_dialog_sheet_black_color))
        return builder
    }

    override fun createContentView(
        context: Context?,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // Inflated with attachToRoot false; the view is returned for the base dialog to use rather
        // than being added to container here, and it is kept for the lazy lookups.
        rootView = inflater.inflate(
            R.layout.rif_business_song_controller_panel_base,
            container,
            false
        )
        return rootView
    }

    /**
     * Order matters. States are applied first, before any listener is attached, so the initial
     * setState and setProgress calls cannot reach the listeners and write back to the view models.
     * Observers come last and, as LiveData does for active observers, receive any value already
     * held, which then overrides the initial state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.f("SongControllerPanelDialog", "[onViewCreated]")
        dispatchInitUi()
        initListeners()
        initEvent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 初始化标题内容
     */
    private fun initTitles() {
        switchLyricView.setTitleContent(getString(R.string.rif_business_song_control_lyric))
        earMonitorView.setTitleContent(getString(R.string.rif_business_song_control_ear_monitor))
        accompanimentView.setTitleContent(getString(R.string.rif_business_song_control_accompaniment))
        soundCalibratorsView.setTitleContent(getString(R.string.rif_business_song_control_sound_calibrators))
        risingFallingToneView.setTitleContent(getString(R.string.rif_business_song_control_rising_falling_tone))
        anchorVolumeView.setLeftContent(getString(R.string.rif_business_song_control_anchor_volume))
        bgmVolumeView.setLeftContent(getString(R.string.rif_business_song_control_accompaniment_volume))
    }

    /**
     * 初始化各个子VIew区域的可见性，结合入口
     */
    private fun initChildViewVisibility() {
        // getInt yields 0 for a missing key, and the elvis covers missing arguments, so any launch
        // without an entry source counts as 0. For example, from 0 shows the back button and from
        // 2 hides it.
        val from = arguments?.getInt("FROM") ?: 0
        Logger.f("SongControllerPanelDialog", "[initChildViewVisibleWithAccessMode] from:$from")
        //根据入口隐藏返回按钮
        earMonitorView.visibility = View.VISIBLE
        accompanimentView.visibility = View.VISIBLE
        switchLyricView.visibility = View.VISIBLE
        bgmVolumeView.visibility = View.VISIBLE
        backView.visibility = if (from != 0) View.GONE else View.VISIBLE
    }

    /**
     * 初始化各个VIewSwitch状态 试图
     */
    private fun initViewStates() {
        initTitles()
        initChildViewVisibility()
        // Ear monitor and accompaniment are read synchronously here. Accompaniment is Selected
        // only for playing type 1, whereas accompanySwitchObserver selects on any non-zero type.
        earMonitorView.setState(
            if (controllerVM.isEarMonitorEnable()) SwitchOptionView.OptionState.Selected else
                SwitchOptionView.OptionState.Enable)
        accompanimentView.setState(
            if (songVM.getPlayingType() == 1) SwitchOptionView.OptionState.Selected else
                SwitchOptionView.OptionState.Enable)
        // A null lyric value counts as hidden.
        setLyricViewState(isTurn = lyricVM.lyricVisibleEvent.value == true)
        // The voice slider allows up to 150 while the music slider stops at 100; the tone adjuster
        // spans -12 to 12, which is 25 steps counting zero.
        anchorVolumeView.setMax(150)
        anchorVolumeView.setProgress(controllerVM.getMicVolume())
        bgmVolumeView.setMax(100)
        bgmVolumeView.setProgress(songVM.getBgmVolume())
        risingFallingToneView.setMax(12)
        risingFallingToneView.setMin(-12)
        risingFallingToneView.setAdjustContentColor(Color.WHITE)
    }

    /**
     * Passes needNotify = false, which the observers below also use for states that come from a
     * view model rather than from a tap.
     */
    private fun setLyricViewState(isTurn: Boolean) {
        Logger.f("SongControllerPanelDialog", "[setLyricViewState] isTurn:$isTurn")
        if (isTurn) {
            switchLyricView.setState(SwitchOptionView.OptionState.Selected, needNotify = false)
        } else {
            switchLyricView.setState(SwitchOptionView.OptionState.Enable, needNotify = false)
        }
    }

    /**
     * Keeps the music slider in step with volume values emitted by songVM.bgmVolume.
     */
    private val bgmVolumeObserver = Observer<Int> {
        Logger.f("SongControllerPanelDialog", "[bgmVolumeObserver] volume: $it")
        bgmVolumeView.setProgress(it)
    }

    /**
     * Mirrors setLyricViewState for later lyric visibility changes.
     */
    private val lyricTurnStateObserver = Observer<Boolean> {
        Logger.f("SongControllerPanelDialog", "[lyricTurnStateObserver] it:$it")
        if (it) {
            switchLyricView.setState(SwitchOptionView.OptionState.Selected, needNotify = false)
        } else {
            switchLyricView.setState(SwitchOptionView.OptionState.Enable, needNotify = false)
        }
    }

    /**
     * 监听原唱/伴唱切换监听
     */
    private val accompanySwitchObserver = Observer<Int> { type ->
        Logger.f("SongControllerPanelDialog", "[accompanySwitchObserver] type:$type")
        // Example: type 1 or 2 selects the switch, and only 0 clears it; accompanimentListener
        // writes back 1 for selected and 0 otherwise.
        when {
            type != 0 -> {
                accompanimentView.setState(
                    SwitchOptionView.OptionState.Selected,
                    needNotify = false
                )
            }
            else -> accompanimentView.setState(
                SwitchOptionView.OptionState.Enable,
                needNotify = false
            )
        }
    }

    /**
     * The emitted value is only logged; the state is re-read from controllerVM.isEarMonitorEnable,
     * so the view follows the view model's current answer. Unlike the other observers, this
     * setState passes no needNotify argument.
     */
    private val earMonitorObserver = Observer<Boolean> {
        Logger.f("SongControllerPanelDialog", "[earMonitorObserver] it:$it")
        earMonitorView.setState(
            if (controllerVM.isEarMonitorEnable())
                SwitchOptionView.OptionState.Selected else SwitchOptionView.OptionState.Enable
        )
    }

    private val soundCalibratorsObserver = Observer<Boolean> {
        Logger.f("SongControllerPanelDialog", "[soundCalibratorsObserver] it:$it")
        // The disabled check wins over the emitted value. When calibration is disabled, the switch
        // shows Disable and the emitted flag only goes to setSwitchContent; otherwise the flag
        // picks Selected or Enable.
        if (controllerVM.isSoundCalibratorsDisabled()) {
            //通知音效校准器禁用
            soundCalibratorsView.setState(SwitchOptionView.OptionState.Disable)
            soundCalibratorsView.setSwitchContent(it)
        } else {
            soundCalibratorsView.setState(
                if (it)
                    SwitchOptionView.OptionState.Selected else SwitchOptionView.OptionState.Enable
            )
        }
    }

    /**
     * 音效校准功能禁用检查
     */
    private val calibratorsDisabledObserver = Observer<Boolean> {
        Logger.f("SongControllerPanelDialog", "[calibratorsDisabledObserver] it:$it")
        // Three-way choice, checked in order: disabled gives Disable, else an enabled MIDI mode
        // gives Selected, else Enable. The emitted value matters only in the disabled branch.
        if (controllerVM.isSoundCalibratorsDisabled()) {
            //通知音效校准器禁用
            soundCalibratorsView.setState(SwitchOptionView.OptionState.Disable)
            soundCalibratorsView.setSwitchContent(it)
        } else if (controllerVM.isMidiEnable()) {
            soundCalibratorsView.setState(
                SwitchOptionView.OptionState.Selected
            )
        } else {
            //通知音效校准器取消勾选状态
            soundCalibratorsView.setState(
                SwitchOptionView.OptionState.Enable
            )
        }
    }

    /**
     * Observers are bound to this dialog's lifecycle, so LiveData stops calling them once it is
     * destroyed.
     */
    private fun initEvent() {
        //耳返状态
        controllerVM.earMonitorEnableEvent.observe(this, earMonitorObserver)

        //音效校准器的状态
        controllerVM.midiCalibrationTurnEvent.observe(this, soundCalibratorsObserver)

        //处理音效禁用后状态
        controllerVM.calibratorsDisabledEvent.observe(this, calibratorsDisabledObserver)

        //歌词开关回调
        lyricVM.lyricVisibleEvent.observe(this, lyricTurnStateObserver)

        //监听BGM的音量回调
        songVM.bgmVolume.observe(this, bgmVolumeObserver)

        //原伴唱切换监听
        songVM.accompanySwitch.observe(this, accompanySwitchObserver)
    }

    private val earMonitorListener = object : SwitchOptionView.StateChangeListener {
        override fun onStateChanged(
            view: SwitchOptionView,
            state: SwitchOptionView.OptionState
        ) {
            // Runs after the user taps the switch. Selected means on and any other state means
            // off, and the new value is both applied and reported.
            val enabled = state == SwitchOptionView.OptionState.Selected
            //耳返打开关闭事件
            controllerVM.enableEarMonitor(enable = enabled)
            controllerVM.reportOnClickEarLooper(enabled)
        }

        // Asked before the switch moves; with no panel listener the answer defaults to true.
        override fun shouldAdvanceState(): Boolean {
            return panelListener?.isSwitchEnabled(ControlPanelConstant.SwitchType.SongMonitor) ?: true
        }
    }

    private val lyricListener = object : SwitchOptionView.StateChangeListener {
        override fun onStateChanged(view: SwitchOptionView, state: SwitchOptionView.OptionState) {
            // Same Selected-means-on rule as earMonitorListener, applied to lyric visibility.
            val enable = state == SwitchOptionView.OptionState.Selected
            //更新歌词状态
            lyricVM.updateLyricVisible(enable)
            controllerVM.reportOnClickLyric(enable)
        }

        override fun shouldAdvanceState(): Boolean {
            return panelListener?.isSwitchEnabled(ControlPanelConstant.SwitchType.Lyric) ?: true
        }
    }

    private val accompanimentListener = object : SwitchOptionView.StateChangeListener {
        override fun onStateChanged(
            view: SwitchOptionView,
            state: SwitchOptionView.OptionState
        ) {
            // Maps the switch to the play type: Selected gives 1, and Enable or Disable give 0,
            // matching the == 1 check in initViewStates.
            val value = when (state) {
                SwitchOptionView.OptionState.Selected -> 1
                else -> 0
            }
            songVM.setPlayType(value)
            controllerVM.reportOnClickAccompany(
                value != 0
            )
        }

        override fun shouldAdvanceState(): Boolean {
            return panelListener?.isSwitchEnabled(ControlPanelConstant.SwitchType.Accompaniment) ?: true
        }
    }

    /**
     * onChange applies the mic volume on each call, while onStopTracking only reports and ignores
     * its progress.
     */
    private val voiceVolumeListener = object : VolumeControlView.VolumeChangeListener {

        override fun onStopTracking(progress: Int) {
            controllerVM.reportOnClickVoiceVolumeSlide()
        }

        override fun onChange(progress: Int) {
            controllerVM.setMicVolume(progress)
        }
    }

    /**
     * Same split for music volume: onChange sets it through songVM, and onStopTracking only
     * reports.
     */
    private val bgmVolumeListener = object : VolumeControlView.VolumeChangeListener {

        override fun onStopTracking(progress: Int) {
            controllerVM.reportOnClickAccompanyVolumeSlide()
        }

        override fun onChange(progress: Int) {
            songVM.setBgmVolume(progress)
        }
    }

    /**
     * 初始化交互监听
     */
    private fun initListeners() {
        // The sound calibrator and tone views receive no listener here.
        earMonitorView.setStateChangeListener(earMonitorListener)
        switchLyricView.setStateChangeListener(lyricListener)
        accompanimentView.setStateChangeListener(accompanimentListener)
        anchorVolumeView.setListener(voiceVolumeListener)
        bgmVolumeView.setListener(bgmVolumeListener)
        // The dialog itself handles back clicks in onClick.
        backView.setOnClickListener(this)
    }

    private fun dispatchInitUi() {
        Logger.f("SongControllerPanelDialog", "[dispatchInitUI]")
        initViewStates()
    }

    /**
     * Searches only rootView. The cast is unchecked, so the caller's declared type must match the
     * view in the layout.
     */
    private fun <T : View> findViewOrThrow(resId: Int): T =
        rootView?.findViewById(resId) as T


    /**
     * Back dismisses first and then reports the entry source, so the listener learns which entry
     * opened the panel. Every click, back or not, is then passed to the EventCollector instance.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rif_business_song_control_back_iv -> {
                dismiss()
                val from = arguments?.getInt("FROM") ?: 0
                panelListener?.onBackClicked(from)
            }
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * Implemented by the host: onBackClicked receives the FROM value, and isSwitchEnabled can stop
     * a switch from changing.
     */
    interface PanelListener {
        fun onBackClicked(from: Int)

        fun isSwitchEnabled(type: ControlPanelConstant.SwitchType): Boolean
    }

    class Builder(private val fragment: Fragment) {

        private var listener: PanelListener? = null
        private var bundle: Bundle? = null

        fun withBundle(bundle: Bundle) = apply {
            this.bundle = bundle
        }

        fun withListener(listener: PanelListener) = apply {
            this.listener = listener
        }

        /**
         * The request is shown before build() returns the dialog, so the listener is attached
         * afterwards. The cast expects the routed dialog to be this class, and the method returns
         * whatever build() produced.
         */
        fun show(): DialogFragment? {
            val request = HostingDialogManager.get().newRequest(fragment, "SongControllerPanelDialog")
            request.setArguments(bundle)
            request.show()
            val dialog = request.build()
            listener?.let {
                (dialog as SongControllerPanelDialog).setPanelListener(it)
            }
            return dialog
        }
    }
}
