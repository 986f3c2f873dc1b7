/*
 * Renders the player page's control bar and sends taps to a PlayerController. The controls are
 * previous, play/pause (with a looping PAG loading animation in its place), next, playback speed
 * and the chapter list. The controller is either injected through setPlayerController or fetched
 * lazily from PlayerManager the first time refreshPlayButton runs. refreshPlayButton is the only
 * place that reads controller state and picks the play icon, the recorded playerState and whether
 * the loading animation shows. applySkin and resetDefaultIcons only store the play/pause drawables
 * and then call refreshPlayButton. setResourceData supplies the detail that the chapter sheet
 * needs and the analytics parameters.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import analytics.ExposureReporter
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.FastClickListener
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.utils.PlaySpeedUtils
import dalsanex.ixrovik.listen.databinding.LayoutPlayerControllBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.ChapterBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.SpeedSettingBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import event.SpeedChangeEvent
import font.FontHelper
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import parser.NumberParser
import playback.PlaybackHelper
import player.PlayerManager

/**
 * Player 页播放控制区域栈：
 * 上一首 / 播放暂停(含加载) / 下一首 / 倍速 / 选集
 */
class PlayerControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become direct children of this
     * FrameLayout.
     */
    private val binding: LayoutPlayerControllBinding =
        LayoutPlayerControllBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until injected or until refreshPlayButton fetches one; while it is null, the
     * previous, next and play taps do nothing.
     */
    private var controller: PlayerController? = null
    /**
     * A value of 2 is reported as media type 1 and every other value as 0; it is also handed
     * unchanged to the chapter sheet.
     */
    private var resourceType: Int = 0
    private var resourceDetail: ResourceDetail? = null
    /**
     * When this is null or empty, showLoadingAnimation plays the bundled asset instead of loading
     * from a URL.
     */
    private var pagUrl: String? = null

    // 播放状态：2 加载中，3 播放中，4 未播放
    private var playerState: Int = 4

    // 皮肤相关的图标
    private var suspendDrawable: Drawable? = null
    /**
     * Used for the paused, loading and idle states, while suspendDrawable is used only while
     * playing; neither is shown until refreshPlayButton applies it.
     */
    private var playPauseDrawable: Drawable? = null

    /**
     * Receives 1 when a play tap starts or resumes playback and 2 when it pauses.
     */
    private var onPlayButtonClickCallback: ((Int) -> Unit)? = null

    init {
        FontHelper.applyFont(context, binding.tvSpeed)
        // 初始化默认图标
        suspendDrawable = ContextCompat.getDrawable(context, R.drawable.player_suspend_v3)
        playPauseDrawable = ContextCompat.getDrawable(context, R.drawable.player_play_pause_v3)
        initClickListeners()
        // Registers exposure element IDs for the three fixed buttons; previous and next get their
        // IDs and parameters later, in setResourceData.
        ExposureReporter.getTracker().setElementInfo(NoArgumentsInfo(binding.ivPlay, "play_switch_button", false))
        ExposureReporter.getTracker().setElementInfo(NoArgumentsInfo(binding.ivSpeed, "speed_button", false))
        ExposureReporter.getTracker().setElementInfo(NoArgumentsInfo(binding.ivChapter, "sections_entrance", false))

    }

    /**
     * Null when the context is not a MediaPlayerActivity or is finishing, which makes both sheet
     * methods return without showing anything.
     */
    private val activity: MediaPlayerActivity?
        get() {
            val act = context as? MediaPlayerActivity
            return act?.takeIf { !it.isFinishing }
        }

    /**
     * Flags the playlist item the user is about to move to by putting "click_change_chapter_btn"
     * into its extraMap. This runs before the controller switches. It uses PlayerManager's
     * controller, not the field. Example: with 5 items and the current one at index 4, next gives
     * 5, which is out of range, so nothing is flagged; previous flags index 3.
     */
    private fun setClickByUser(isClickNext: Boolean) {
        try {
            val controller = PlayerManager.getInstance().getPlayerController()
            val musicItems = controller?.getPlayList()
            if (controller != null && musicItems != null && !musicItems.isEmpty() && controller.getCurrentMusicItem() != null) {
                val currentIndex = musicItems.indexOf(controller.getCurrentMusicItem())
                // The index of the current item is -1 when the current item is not in the list, so
                // this check skips that case.
                if (currentIndex >= 0 && currentIndex < musicItems.size) {
                    val chapterSwitchIndex = if (isClickNext) currentIndex + 1 else currentIndex - 1
                    if (chapterSwitchIndex >= 0 && chapterSwitchIndex < musicItems.size) {
                        musicItems[chapterSwitchIndex]?.apply {
                            extraMap?.put("click_change_chapter_btn", true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed so that a failed flag never stops the chapter
            // switch that follows.
            e.printStackTrace()
        }
    }

    /**
     * Attaches the shared "section_switch_button" parameters to one switch button; the media ID
     * and audio ID fall back to 0 when no detail or playing chapter is available.
     */
    private fun setPreOrNextViewDtReport(view: View) {
        val dt = LinkedHashMap<String, Any?>()
        dt["lr_media_id"] = resourceDetail?.id ?: 0L
        dt["lr_media_name"] = resourceDetail?.name
        dt["lr_media_type"] = if (resourceType == 2) 1 else 0
        dt["lr_audio_contentid"] = PlayingChapterHolder.getPlayingChapter()?.chapterId ?: 0L

        ExposureReporter.getTracker().setElementParams(view, "section_switch_button", params = dt)
    }

    /**
     * A null skin restores the defaults. For each of the four icons, a null path restores the
     * default, while a path whose decode returns null leaves the current icon unchanged.
     */
    fun applySkin(skin: PlayerSkinViewModel.SkinStyle?) {
        if (skin == null) {
            // 恢复默认图标
            resetDefaultIcons()
            return
        }

        // 应用播放控制图标
        val prePath = skin.getPreIconPathRelative()
        if (prePath != null) {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, so the let
            // block is skipped.
            val bitmap = BitmapFactory.decodeFile(prePath)
            bitmap?.let {
                binding.ivPre.setImageDrawable(BitmapDrawable(resources, it))
            }
        } else {
            // 没有上一首图标，恢复默认
            binding.ivPre.setImageResource(R.drawable.icon_player_pre_v3)
        }

        val nextPath = skin.getNextIconPathRelative()
        if (nextPath != null) {
            val bitmap = BitmapFactory.decodeFile(nextPath)
            bitmap?.let {
                binding.ivNext.setImageDrawable(BitmapDrawable(resources, it))
            }
        } else {
            // 没有下一首图标，恢复默认
            binding.ivNext.setImageResource(R.drawable.icon_player_next_v3)
        }

        // 应用播放/暂停图标 - 保存起来，由播放状态决定显示哪个
        val playPath = skin.getPlayIconPathRelative()
        // Play and pause images are only stored here, because the current playback state decides
        // which one the button shows.
        if (playPath != null) {
            val bitmap = BitmapFactory.decodeFile(playPath)
            bitmap?.let {
                playPauseDrawable = BitmapDrawable(resources, it)
            }
        } else {
            // 没有播放图标，恢复默认
            playPauseDrawable = ContextCompat.getDrawable(context, R.drawable.player_play_pause_v3)
        }

        val suspendPath = skin.getSuspendIconPathRelative()
        if (suspendPath != null) {
            val bitmap = BitmapFactory.decodeFile(suspendPath)
            bitmap?.let {
                suspendDrawable = BitmapDrawable(resources, it)
            }
        } else {
            // 没有暂停图标，恢复默认
            suspendDrawable = ContextCompat.getDrawable(context, R.drawable.player_suspend_v3)
        }

        // 刷新播放按钮显示
        refreshPlayButton()

    }

    /**
     * Tints only the speed and chapter group; the previous, next and play icons keep their skin
     * colours.
     */
    fun setIconColor(color: String) {
        // 速度按钮
        binding.ivSpeed.applyTintColor(color)

        // 选集按钮
        binding.ivChapter.applyTintColor(color)

        // 倍速文字
        binding.tvSpeed.applyTextColor(color)

        // 倍速箭头
        binding.ivSpeedSetting.applyTintColor(color)

    }

    /**
     * Reverses setIconColor by clearing the tints and putting the speed text back to white.
     */
    fun resetIconColor() {
        binding.ivSpeed.clearColorFilter()
        binding.ivChapter.clearColorFilter()
        binding.tvSpeed.setTextColor(Color.WHITE)
        binding.ivSpeedSetting.clearColorFilter()
    }

    /**
     * Restores the built-in previous and next images and both play-state drawables, then redraws
     * the play button.
     */
    fun resetDefaultIcons() {
        // 恢复默认播放控制图标
        binding.ivPre.setImageResource(R.drawable.icon_player_pre_v3)
        binding.ivNext.setImageResource(R.drawable.icon_player_next_v3)

        // 恢复默认播放/暂停图标
        suspendDrawable = ContextCompat.getDrawable(context, R.drawable.player_suspend_v3)
        playPauseDrawable = ContextCompat.getDrawable(context, R.drawable.player_play_pause_v3)

        // 刷新播放按钮显示
        refreshPlayButton()
    }

    /**
     * Returns the value last written by refreshPlayButton: 2 loading, 3 playing, 4 otherwise. It
     * is 4 until the first refresh.
     */
    fun getPlayerStates(): Int = playerState

    fun setPlayerController(controller: PlayerController?) {
        this.controller = controller
    }

    /**
     * Called from init; calling it again replaces the listeners. Previous and next debounce
     * through FastClickListener at 150 ms, while play, speed and chapter use
     * DensityUtil.isFastClick(500L) inside their handlers.
     */
    fun initClickListeners() {
        binding.ivPlay.setOnClickListener { onPlayPauseClick(it) }

        binding.ivPre.setOnClickListener(object : FastClickListener() {
            override fun onFastClick(v: View) {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Play_Trace",
                        "[PlayerControlsViewV6:playButtonClick]播放器页->点击切上一章"
                    )
                // When the AI audio ad feature is on and intercepts the action, the whole tap is
                // dropped, including the neighbour flag.
                if (TmeAiAudioAdHelper.isAiAudioAdEnabled()) {
                    if (TmeAiAudioAdHelper.interceptPlayAction()) {
                        return
                    }
                }
                // The flag is set before playPrevious so that it is already on the item when the
                // controller moves to it.
                setClickByUser(false)
                controller?.playPrevious()
            }
        }.setMinClickInterval(150L))

        binding.ivNext.setOnClickListener(object : FastClickListener() {
            override fun onFastClick(v: View) {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Play_Trace",
                        "[PlayerControllViewV6:playButtonClick]播放器页->点击切下一章"
                    )
                if (TmeAiAudioAdHelper.isAiAudioAdEnabled()) {
                    if (TmeAiAudioAdHelper.interceptPlayAction()) {
                        return
                    }
                }
                setClickByUser(true)
                controller?.playNext(false)
            }
        }.setMinClickInterval(150L))

        binding.ivSpeed.setOnClickListener { onSpeedClick(it) }
        binding.ivChapter.setOnClickListener { onChapterClick(it) }
    }

    /**
     * The loading animation repeats without end (repeat count -1), so it is stopped here when the
     * view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pagLoading.stopAnimation()
    }

    /**
     * Wraps the toggle in EventCollector's before/after click hooks; calling togglePlayPause
     * directly skips these hooks.
     */
    private fun onPlayPauseClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        togglePlayPause()
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * Returns early when no controller is set or when DensityUtil.isFastClick(500L) reports a fast
     * click. It does not redraw the icon, so refreshPlayButton has to be called once the state
     * changes.
     */
    fun togglePlayPause() {
        LogFactory.getLogger(LogConfig)
            .d(
                "LrLog_Play_Trace",
                "[PlayerControllViewV6:playButtonClick]播放器页->播放按钮->点击"
            )
        val controller = this.controller ?: return
        if (DensityUtil.isFastClick(500L)) return

        // The checks run in order: idle starts playback through PlaybackHelper; playing or loading
        // asks for state 2; anything else, such as paused, asks for state 1.
        val currentState = controller.isIdle()
        when {
            currentState -> {
                LogFactory.getLogger(LogConfig)
                    .d(
                        "LrLog_Play_Trace",
                        "[PlayerControllViewV6:playButtonClick]当前播放空闲->播放资源"
                    )
                PlaybackHelper.startPlay(controller)
                onPlayButtonClickCallback?.invoke(1)
            }

            controller.isPlaying || controller.isLoading -> {
                LogFactory.getLogger(LogConfig)
                    .d("LrLog_Play_Trace", "[PlayerControllViewV6:playButtonClick]即将播放状态：2")
                controller.changePlayState(2)
                onPlayButtonClickCallback?.invoke(2)
            }

            else -> {
                LogFactory.getLogger(LogConfig)
                    .d("LrLog_Play_Trace", "[PlayerControllViewV6:playButtonClick]即将播放状态：1")
                controller.changePlayState(1)
                onPlayButtonClickCallback?.invoke(1)
            }
        }
    }

    /**
     * The collector hooks run even when a fast click suppresses the sheet.
     */
    private fun onSpeedClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        if (!DensityUtil.isFastClick(500L)) {
            showSpeedSheet()
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun onChapterClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        if (!DensityUtil.isFastClick(500L)) {
            showChapterSheet()
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * Only the speed, chapter and play controls are disabled and dimmed to 0.3 alpha; previous and
     * next stay enabled at full opacity.
     */
    fun setEnableAndAlpha(enable: Boolean) {
        binding.ivSpeed.isEnabled = enable
        binding.ivChapter.isEnabled = enable
        binding.ivPlay.isEnabled = enable
        val alpha = if (enable) 1f else 0.3f
        binding.ivSpeed.alpha = alpha
        binding.tvSpeed.alpha = alpha
        binding.ivSpeedSetting.alpha = alpha
        binding.ivChapter.alpha = alpha
        binding.ivPlay.alpha = alpha
        binding.pagLoading.alpha = alpha
    }

    /**
     * Call this before the chapter sheet can open, because showChapterSheet returns silently while
     * the detail is null. It also refreshes the report parameters and reloads the stored speed.
     */
    fun setResourceData(type: Int, detail: ResourceDetail?) {
        resourceType = type
        resourceDetail = detail
        setPreOrNextViewDtReport(binding.ivPre)
        setPreOrNextViewDtReport(binding.ivNext)
        initSpeedView()
    }

    /**
     * The speed string is placed into a formatted string resource and also decides whether the
     * speed arrow shows.
     */
    fun setSpeed(speedStr: String) {
        binding.tvSpeed.text = resources.getString(R.string.listen_player_speed_num_v4, speedStr)
        updateSpeedVisibility(speedStr)
    }

    /**
     * 刷新播放按钮显示，根据当前播放状态更新图标和状态
     */
    fun refreshPlayButton(): Drawable? {
        // Fetches a controller lazily; when PlayerManager has none either, the method returns null
        // and leaves the button unchanged.
        if (controller == null) {
            controller = PlayerManager.getInstance().getPlayerController() ?: return null
        }
        when {
            controller?.isPlaying == true -> {
                binding.ivPlay.setImageDrawable(suspendDrawable)
                binding.ivPlay.contentDescription =
                    resources.getString(R.string.tba_tips_player_pause)
                playerState = 3
                hideLoadingAnimation()
            }

            // Order matters: playing is checked before paused, and paused before loading, so the
            // first matching state wins.
            controller?.isPaused() == true -> {
                binding.ivPlay.setImageDrawable(playPauseDrawable)
                binding.ivPlay.contentDescription =
                    resources.getString(R.string.tba_tips_player_play)
                playerState = 4
                hideLoadingAnimation()
            }

            // The loading branch leaves contentDescription as it was, and showLoadingAnimation
            // hides ivPlay behind the animation.
            controller?.isLoading == true -> {
                binding.ivPlay.setImageDrawable(playPauseDrawable)
                playerState = 2
                showLoadingAnimation()
            }

            else -> {
                binding.ivPlay.setImageDrawable(playPauseDrawable)
                playerState = 4
                binding.ivPlay.contentDescription =
                    resources.getString(R.string.tba_tips_player_play)
                hideLoadingAnimation()
            }
        }
        // Returns whichever drawable the button now holds, which may be null if a skin or default
        // drawable failed to load.
        return binding.ivPlay.drawable
    }

    fun showChapterSheet() {
        // Returns without showing anything when there is no usable activity or no resource detail.
        if (activity == null || resourceDetail == null) return
        val fragment = ChapterBottomSheetFragment.newInstance(
            resourceDetail!!,
            resourceType
        )
        // commitAllowingStateLoss lets the sheet be added even after the activity has saved its
        // state; in that case it is not restored afterwards.
        activity!!
            .supportFragmentManager
            .beginTransaction()
            .add(fragment, "ChapterBottomSheetFragment")
            .commitAllowingStateLoss()
    }

    fun showSpeedSheet() {
        if (activity == null) return
        val fragment = SpeedSettingBottomSheetFragment()
        fragment.setOnSpeedSelectedListener { speedStr -> onSpeedSelected(speedStr) }
        fragment.show(activity!!.supportFragmentManager, "SpeedSettingBottomSheetFragment")
    }

    /**
     * Updates the label first, then parses the string to a float for the controller, then posts
     * the original string on EventBus. Example: "1.5" shows the arrow, calls setPlaySpeed(1.5f,
     * true) and posts SpeedChangeEvent("1.5").
     */
    private fun onSpeedSelected(speedResult: String) {
        setSpeed(speedResult)
        PlayerManager.getInstance().getPlayerController()?.apply {
            setPlaySpeed(NumberParser.parseFloat(speedResult), true)
        }
        EventBus.getDefault().post(SpeedChangeEvent(speedResult))

    }

    fun showLoadingAnimation() {
        binding.ivPlay.visibility = INVISIBLE
        binding.pagLoading.visibility = View.VISIBLE
        // A repeat count of -1 makes the animation loop until hideLoadingAnimation or detach stops
        // it.
        binding.pagLoading.setRepeatCount(-1)
        if (pagUrl.isNullOrEmpty()) {
            binding.pagLoading.playAsset("nplayer_loading.pag")
        } else {
            binding.pagLoading.playUrl(pagUrl!!)
        }
    }

    fun hideLoadingAnimation() {
        binding.ivPlay.visibility = VISIBLE
        binding.pagLoading.visibility = INVISIBLE
        binding.pagLoading.stopAnimation()
    }

    fun updateSpeedVisibility(speed: String) {
        // This is an exact string match: "1.0" hides the arrow, but "1" or "1.00" would show it.
        binding.ivSpeedSetting.visibility = if (speed == "1.0") INVISIBLE else VISIBLE
    }

    fun initSpeedView() {
        // Reads the stored speed in a global coroutine scope and switches to Main before touching
        // views. The value's toString form must be exactly "1.0" for the arrow to hide.
        globalScope().launchSafely {
            val speed = PlaySpeedUtils.getPlaySpeed()
            withContext(Dispatchers.Main) {
                setSpeed(speed.toString())
            }
        }
    }

    fun performChapterClick() {
        // performClick goes through the normal listener, so the fast-click and collector handling
        // apply just as for a real tap.
        binding.ivChapter.performClick()
    }

    fun performPlayClick() {
        binding.ivPlay.performClick()
    }

    /** The previous and next buttons' taps, with their guards, as another view asks for them. */
    fun playPrevious() {
        binding.ivPre.performClick()
    }

    fun playNext() {
        binding.ivNext.performClick()
    }

    /**
     * Passing null removes the callback; only the most recent callback is kept.
     */
    fun setOnPlayButtonClickCallback(callback: ((Int) -> Unit)?) {
        onPlayButtonClickCallback = callback
    }

    /**
     * Sets the image directly without changing playerState; the next refreshPlayButton overwrites
     * it.
     */
    fun setPlayPauseImage(resId: Int) {
        binding.ivPlay.setImageResource(resId)
    }
}
