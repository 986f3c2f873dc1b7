/*
 * Shows a row of five player buttons (previous, play/pause, next, manage, setting) and forwards
 * each tap to a single PlayerControlListener, then reports the click to EventCollector. Whether
 * each button is clickable is kept in buttonStates, keyed by the BUTTON_ constants. The setters
 * only change that map, so refreshButtonStates must run afterwards to apply a white tint or a
 * faded tint, and the matching enabled flag, to each view. setDisplayScene and the enable/disable
 * methods for the main buttons change the map in groups and then refresh. updatePlayState
 * separately swaps the play icon.
 */
package com.lordaren.rif.business.delegate.song.panel.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger

class SongPanelPlayerControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Each lookup runs on first access, so these should not be read before the layout children are
     * inflated.
     */
    private val previousIv by lazy { findViewById<ImageView>(R.id.rif_business_song_panel_operate_previous) }
    private val playIv by lazy { findViewById<ImageView>(R.id.rif_business_song_panel_operate_play) }
    private val nextIv by lazy { findViewById<ImageView>(R.id.rif_business_song_panel_operate_next) }
    private val manageIv by lazy { findViewById<ImageView>(R.id.rif_business_song_panel_operate_manage) }
    private val settingIv by lazy { findViewById<ImageView>(R.id.rif_business_song_panel_operate_setting) }

    /**
     * Stays null until setControlListener is called; a tap before that still goes to
     * EventCollector but triggers no action.
     */
    private var controlListener: PlayerControlListener? = null
    /**
     * Stored by setDisplayScene. Before that first call, buttonStates is empty, so a refresh would
     * treat every button as clickable whatever this starts at.
     */
    internal var displayScene: Int = 1

    // 未记录状态的按钮视为可点击
    private val buttonStates = HashMap<Int, Boolean>()

    /**
     * Resolved lazily, on the first refresh, from the view's resources.
     */
    private val whiteColor by lazy { resources.getColor(R.color.white) }
    private val percentFortyWhiteColor by lazy { resources.getColor(R.color.white_40_transparent) }
    private val percentThirtyWhiteColor by lazy { resources.getColor(R.color.white_30_transparent) }

    interface PlayerControlListener {
        fun togglePlay()
        fun playPrevious()
        fun playNext()
        fun openManage()
        fun openSetting()
    }

    /**
     * Called once, from onFinishInflate, so the lazy lookups find the inflated children.
     */
    private fun bindClickListeners() {
        // The listener is called before the click is reported, so an exception in the listener
        // would skip the report.
        previousIv?.setOnClickListener {
            controlListener?.playPrevious()
            EventCollector.getInstance().onViewClicked(it)
        }
        playIv?.setOnClickListener {
            controlListener?.togglePlay()
            EventCollector.getInstance().onViewClicked(it)
        }
        nextIv?.setOnClickListener {
            controlListener?.playNext()
            EventCollector.getInstance().onViewClicked(it)
        }
        manageIv?.setOnClickListener {
            controlListener?.openManage()
            EventCollector.getInstance().onViewClicked(it)
        }
        settingIv?.setOnClickListener {
            controlListener?.openSetting()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * 根据按钮状态刷新UI
     */
    private fun refreshButtonStates() {
        // 刷新上一首按钮状态
        previousIv?.let { next ->
            if (buttonStates[BUTTON_PREVIOUS] ?: true) {
                // A missing map entry counts as true, so buttons never set are drawn enabled.
                next.imageTintList = ColorStateList.valueOf(whiteColor)
                next.isEnabled = true
            } else {
                // The three main buttons fade to 40% white when disabled, while manage and setting
                // fade to 30%.
                next.imageTintList = ColorStateList.valueOf(percentFortyWhiteColor)
                next.isEnabled = false
            }
        }
        // 刷新播放/暂停按钮状态
        playIv?.let { next ->
            if (buttonStates[BUTTON_PLAY] ?: true) {
                next.imageTintList = ColorStateList.valueOf(whiteColor)
                next.isEnabled = true
            } else {
                next.imageTintList = ColorStateList.valueOf(percentFortyWhiteColor)
                next.isEnabled = false
            }
        }

        // 刷新下一首按钮状态
        nextIv?.let { next ->
            if (buttonStates[BUTTON_NEXT] ?: true) {
                next.imageTintList = ColorStateList.valueOf(whiteColor)
                next.isEnabled = true
            } else {
                next.imageTintList = ColorStateList.valueOf(percentFortyWhiteColor)
                next.isEnabled = false
            }
        }

        // 刷新管理按钮状态
        manageIv?.let { next ->
            if (buttonStates[BUTTON_MANAGE] ?: true) {
                next.imageTintList = ColorStateList.valueOf(whiteColor)
                next.isEnabled = true
            } else {
                next.imageTintList = ColorStateList.valueOf(percentThirtyWhiteColor)
                next.isEnabled = false
            }
        }

        // 刷新设置按钮状态
        settingIv?.let { next ->
            if (buttonStates[BUTTON_SETTING] ?: true) {
                next.imageTintList = ColorStateList.valueOf(whiteColor)
                next.isEnabled = true
            } else {
                next.imageTintList = ColorStateList.valueOf(percentThirtyWhiteColor)
                next.isEnabled = false
            }
        }
    }

    /**
     * 设置指定按钮为不可点击
     */
    private fun setButtonDisable(buttonType: Int) {
        // Only writes the map; the view changes on the next refreshButtonStates call.
        buttonStates[buttonType] = false
    }

    /**
     * 设置指定按钮为可点击
     */
    private fun setButtonEnable(buttonType: Int) {
        buttonStates[buttonType] = true
    }

    // 设置上一首、播放/暂停和下一首按钮为不可点击
    fun disableMainButtons() {
        // Manage and setting keep whatever state they had, such as their state from the last
        // setDisplayScene call.
        setButtonDisable(BUTTON_PREVIOUS)
        setButtonDisable(BUTTON_PLAY)
        setButtonDisable(BUTTON_NEXT)
        refreshButtonStates()
    }

    // 设置上一首、播放/暂停和下一首按钮为可点击
    fun enableMainButtons() {
        setButtonEnable(BUTTON_PREVIOUS)
        setButtonEnable(BUTTON_PLAY)
        setButtonEnable(BUTTON_NEXT)
        refreshButtonStates()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Listeners are bound here and not in the constructor, because the child views exist only
        // after inflation.
        bindClickListeners()
    }

    // 更新播放状态（暴露给外部调用）
    fun updatePlayState(isPlaying: Boolean) {
        // Only the drawable changes; the button's enabled state and tint are left to
        // refreshButtonStates.
        if (isPlaying) {
            playIv?.setImageResource(R.drawable.rif_business_song_panel_operate_pause)
        } else {
            playIv?.setImageResource(R.drawable.rif_business_song_panel_operate_play)
        }
    }

    fun setControlListener(listener: PlayerControlListener) {
        // Replaces any earlier listener; only one is held at a time.
        this.controlListener = listener
    }

    // 设置显示场景
    fun setDisplayScene(scene: Int) {
        Logger.f(TAG, "[setDisplayScene] scene: $scene")
        displayScene = scene
        // Example: DISPLAY_SCENE_QUEUE marks only manage as true, so after the refresh previous,
        // play and next are drawn at 40% white, setting at 30% white, all four are disabled, and
        // manage stays white and clickable.
        when (displayScene) {
            DISPLAY_SCENE_ALL -> {
                // 所有按钮可点击
                setButtonEnable(BUTTON_PREVIOUS)
                setButtonEnable(BUTTON_PLAY)
                setButtonEnable(BUTTON_NEXT)
                setButtonEnable(BUTTON_MANAGE)
                setButtonEnable(BUTTON_SETTING)
                setButtonEnable(BUTTON_MODE)
            }

            DISPLAY_SCENE_QUEUE -> {
                // 仅管理按钮可点击
                setButtonDisable(BUTTON_PREVIOUS)
                setButtonDisable(BUTTON_PLAY)
                setButtonDisable(BUTTON_NEXT)
                setButtonEnable(BUTTON_MANAGE)
                setButtonDisable(BUTTON_SETTING)
                setButtonDisable(BUTTON_MODE)
            }

            else -> {
                // An unknown scene is still stored, and the refresh below redraws the existing map
                // unchanged.
                Logger.f(TAG, "[setDisplayScene] $displayScene")
            }
        }

        // 刷新按钮状态
        refreshButtonStates()
    }

    companion object {

        private const val TAG = "SongPanelPlayerControlView"

        // 按钮类型常量
        const val BUTTON_PREVIOUS = 0
        const val BUTTON_PLAY = 1
        const val BUTTON_NEXT = 2
        const val BUTTON_MANAGE = 3
        const val BUTTON_MODE = 4
        const val BUTTON_SETTING = 5

        // 显示场景常量
        const val DISPLAY_SCENE_ALL = 0
        const val DISPLAY_SCENE_QUEUE = 1
    }
}
