/*
 * Shows playback progress on two seek bars, a main bar and a touch overlay bar, turns drags and
 * the rewind/forward buttons into seeks, and keeps the sound quality / effect label in step with
 * what is playing. After bind(), bindPlayer reads the PlayerController, and updateProgress
 * converts its millisecond values to whole seconds and pushes them into both bars. progressTicker
 * then calls bindPlayer again every second while the player is loading or playing; resetProgress
 * and onDetachedFromWindow remove it. While the user drags, the main bar is hidden and the touch
 * bar shown; releasing posts touchEndRunnable 100 ms later to swap them back. Styling state
 * (themeColor, hasCustomBackground, progressTextColor, isOnlineEffect) is shared by
 * applyThemeColor, applySkin, resetAll and the label coroutines, so results depend on the order in
 * which these are called.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.baseutil.utils.mainScope
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.databinding.LayoutPlayerProgressBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.QualityEffectFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.CustomPlayerSeekBar
import download.DownloadDbManager
import exposure.ExposureReporter
import json.JsonSerializer
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import preference.SpHelper

// The binding names the main bar cpsSeekbar; the view reads it as seekBar.
private val LayoutPlayerProgressBinding.seekBar get() = cpsSeekbar

/**
 * Player progress bar with rewind/forward buttons and the sound quality / effect label.
 */
class PlayerProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Inflated and attached to this view first thing in init, because every later init step and
     * every public method reads views through it.
     */
    private val binding: LayoutPlayerProgressBinding
    
    /**
     * Set by bind(); if still null when bindPlayer runs, it is fetched from PlayerManager. While
     * it is null, seeking, stepping and progress updates all return early.
     */
    private var playerController: PlayerController? = null
    /**
     * Receives the raw current position in milliseconds at the end of each updateProgress pass,
     * once per tick while playing.
     */
    private var progressListener: ((Long) -> Unit)? = null
    /**
     * Called with (progress, maxProgress, true) in seconds on every drag update from either bar,
     * and with (0, 0, false) once the touch bar is swapped back in onTouchReleased.
     */
    private var seekBarTouchListener: ((Int, Int, Boolean) -> Unit)? = null

    // Whether the quality label is shown
    private var isSoundQualityShown = false
    // Whether the label shows an online sound effect
    private var isOnlineEffect = false
    /**
     * Also decides which argument QualityEffectFragment gets on a label click (it is passed
     * negated), and which toast is shown while isOnlineEffect is set.
     */
    private var isQualityMode = false // true: quality mode, false: sound effect mode
    /**
     * Color string handed to SkinViewUtils.parseColor; null until applyThemeColor runs and null
     * again after resetAll. The label coroutines skip all recoloring while it is null, so a label
     * refreshed before a theme is applied keeps its existing colors.
     */
    private var themeColor: String? = null
    /**
     * Set only by applySkin when a skin bitmap decodes. While it is true, applyThemeColor leaves
     * the indicator backgrounds alone so the image is not painted over.
     */
    private var hasCustomBackground = false
    
    /**
     * Text view inside the indicator attached to the main bar; stays null if the tv_progress id
     * cannot be resolved, and then every text and color call on it is skipped through the safe
     * call.
     */
    private var firstProgressText: TextView? = null
    /**
     * Same as firstProgressText, but for the indicator attached to cpsSeekbarTouch.
     */
    private var secondProgressText: TextView? = null
    // Last progress shown on the bar, in seconds
    private var lastProgress: Int? = 0
    // Current text color of the progress indicators
    private var progressTextColor: String? = null

    /**
     * Declared before init so the listeners installed there can post and remove it. Both bars'
     * release paths post it with a 100 ms delay, and cpsSeekbarTouch removes any pending post on
     * each touch update, so a drag that continues on the touch bar does not swap the bars back too
     * early.
     */
    private val touchEndRunnable = Runnable { onTouchReleased() }

    /**
     * Order matters: binding must exist before anything else, and the indicators must be attached
     * before listeners can update their text. progressTicker is declared after this block, so
     * nothing called from here may use it; only bind and resetProgress, which run after
     * construction, reach it.
     */
    init {
        // Lets child views draw outside this layout's bounds, so the indicators above the bars are
        // not cut off.
        clipChildren = false
        binding = LayoutPlayerProgressBinding.inflate(LayoutInflater.from(context), this, true)

        // Indicators are built and attached before the label and listeners are set up, so
        // indicator text updates from the first drag have a target.
        initProgressIndicators()
        initQualityView()
        reportExposure()
        initListeners()
    }

    // Returns the hosting MediaPlayerActivity unless it is finishing
    private fun getActivity(): MediaPlayerActivity? {
        // Returns null when the context is not a MediaPlayerActivity, for example a wrapped
        // context, or when the activity is finishing. The label click handler uses this to ignore
        // clicks.
        return (context as? MediaPlayerActivity)?.takeIf { !it.isFinishing }
    }

    private fun initProgressIndicators() {
        // Inflated with no parent, so its layout params are set by hand below; the bar receives
        // the view through setProgressIndicationView rather than through the view tree.
        LayoutInflater.from(context).inflate(R.layout.layout_player_progress_indication, null, false).apply {
            layoutParams = ViewGroup.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dimen_63), context.resources.getDimensionPixelSize(R.dimen.dimen_18)
            )
            // Looks up the id by name at runtime; getIdentifier returns 0 when no such id exists,
            // which leaves firstProgressText null instead of failing.
            val id = context.resources.getIdentifier("tv_progress", "id", context.packageName)

            if (id != 0) {
                firstProgressText = findViewById(id)
            }

            firstProgressText?.text = AppContextHolder.getContext().getString(R.string.default_progress_indicator_text)
            // The first indicator belongs to the main bar and the second one, built the same way
            // below, belongs to the touch bar. Each bar needs its own view, because one view
            // cannot be attached to two bars.
            binding.seekBar.setProgressIndicationView(this)
        }

        // Second copy of the same indicator layout, with the same size, for cpsSeekbarTouch.
        LayoutInflater.from(context).inflate(R.layout.layout_player_progress_indication, null, false).apply {
            layoutParams = ViewGroup.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dimen_63), context.resources.getDimensionPixelSize(R.dimen.dimen_18)
            )
            val id = context.resources.getIdentifier("tv_progress", "id", context.packageName)
            if (id != 0) {
                secondProgressText = findViewById(id)
            }

            secondProgressText?.text = AppContextHolder.getContext().getString(R.string.default_progress_indicator_text)
            binding.cpsSeekbarTouch.setProgressIndicationView(this)
        }
    }

    /**
     * Sets an initial label, then fills it in from a coroutine. Downloaded items show the playing
     * effect or quality, with the download record's quality as a fallback. Other items compare the
     * saved effect selection with the playing item's effect and show the effect name on a match,
     * or otherwise the playing quality.
     */
    private fun initQualityView() {
        // Default quality text
        if (binding.tvSoundQuality.text.isNullOrEmpty()) {
            // Fallback text used whenever no quality or effect name can be resolved; the same
            // literal is used throughout this class.
            binding.tvSoundQuality.text = "\u6807\u51c6"
        }

        // Update the quality / effect label asynchronously
        mainScope().launch {
            // Reads the playing chapter, its download record and the playing item before switching
            // to the main dispatcher for all view changes.
            val resource = PlayingChapterHolder.getPlayingChapter()
            val downloadRecord = getDownloadRecord(resource)
            val playingItem = PlayingChapterHolder.getPlayingMusicItem()
            // A missing key, or a value that is not a Boolean, counts as false.
            val needDegrade = playingItem?.extraMap?.get("needQualityDegrade") as? Boolean ?: false

            withContext(Dispatchers.Main) {
                // Downloaded items always show the label and start in quality mode; later branches
                // may switch to effect mode from the playing info.
                if (QualityEffectUtils.isItemDownloaded(playingItem)) {
                    isQualityMode = true
                    binding.tvSoundQuality.visibility = View.VISIBLE
                    isSoundQualityShown = true
                    
                    // An onlineState of exactly 1 in extraMap selects the outlined look and sets
                    // isOnlineEffect, which later makes label clicks show a toast instead of
                    // opening the picker.
                    if (playingItem?.let { it.extraMap["onlineState"] == 1 } ?: false) {
                        // Online effect trial: no fill or stroke, only the text uses the theme color
                        isOnlineEffect = true
                        binding.tvSoundQuality.setSolidColor(0)
                        binding.tvSoundQuality.setStrokeColor(0)
                        // Only the text color is applied here, and only when a theme color is
                        // already known.
                        themeColor?.let { 
                            binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(it, 51))
                        }
                    } else {
                        isOnlineEffect = false
                        themeColor?.let { themeColor ->
                            binding.tvSoundQuality.setSolidColor(SkinViewUtils.parseColor(themeColor, 26))
                            binding.tvSoundQuality.setStrokeColor(SkinViewUtils.parseColor(themeColor, 51))
                            binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(themeColor, 255))
                        }
                    }

                    // Quality name from the download record; a null record passes a null type to
                    // getQualityNameByType.
                    val qualityName = QualityEffectItem.getQualityNameByType(downloadRecord?.qualityType)
                    // In both cases the resolution order is the same: first the name
                    // QualityEffectUtils reports as playing, taking its Boolean as the mode; then
                    // the download record's quality name in quality mode; and finally the default
                    // text.
                    when {
                        // Quality degraded: show what is actually playing
                        needDegrade -> {
                            val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
                            if (StringUtil.isNotEmpty(playingInfo.second)) {
                                isQualityMode = playingInfo.first
                                binding.tvSoundQuality.text = playingInfo.second
                            } else if (StringUtil.isNotEmpty(qualityName)) {
                                isQualityMode = true
                                binding.tvSoundQuality.text = qualityName
                            } else {
                                binding.tvSoundQuality.text = "\u6807\u51c6"
                            }
                        }
                        else -> {
                            val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
                            if (StringUtil.isNotEmpty(playingInfo.second)) {
                                isQualityMode = playingInfo.first
                                binding.tvSoundQuality.text = playingInfo.second
                            } else if (StringUtil.isNotEmpty(qualityName)) {
                                isQualityMode = true
                                binding.tvSoundQuality.text = qualityName
                            } else {
                                binding.tvSoundQuality.text = "\u6807\u51c6"
                            }
                        }
                    }
                } else {
                    // Marks the label as not showing a downloaded quality; visibility changes
                    // below only when a name is found.
                    isSoundQualityShown = false
                    themeColor?.let { themeColor ->
                        binding.tvSoundQuality.setSolidColor(SkinViewUtils.parseColor(themeColor, 26))
                        binding.tvSoundQuality.setStrokeColor(SkinViewUtils.parseColor(themeColor, 51))
                        binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(themeColor, 255))
                    }
                    
                    // The saved effect selection is stored as JSON under selected_effect_item,
                    // with an empty string as the default.
                    val selectedJson = SpHelper.getString("selected_effect_item", "")
                    val selectedItem = JsonSerializer().fromJson(selectedJson, QualityEffectItem::class.java)
                    val playingItem = PlayingChapterHolder.getPlayingMusicItem()
                    // The playing item's effect type; a value that is not an Int becomes null.
                    val playType = playingItem?.extraMap?.get("effect") as? Int
                    // Sleep effects map to 1 and the five listed sound effects map to 0; otherwise
                    // the selected item's own type is used. For example, a saved theater effect
                    // gives 0, so the effect name is shown only if the playing item's effect is
                    // also 0.
                    val selectType = if (selectedItem?.isSleepEffect == true) 1
                        else if (selectedItem?.isSoundSuperEffect == true || selectedItem?.isSoundTheaterEffect == true ||
                            selectedItem?.isSoundOpenEffect == true || selectedItem?.isSoundWarmSoftEffect == true || selectedItem?.isSoundSurround3DEffect == true) 0
                        else selectedItem?.type
                    when {
                        // A matching selection shows the effect name in effect mode; any mismatch,
                        // or no parsed selection, falls through to the playing item's quality.
                        selectedItem != null && playType == selectType -> {
                            val effectName = QualityEffectItem.getEffectNameByType(selectedItem.type)
                            if (StringUtil.isNotEmpty(effectName)) {
                                isQualityMode = false
                                binding.tvSoundQuality.visibility = View.VISIBLE
                                binding.tvSoundQuality.text = effectName
                            } else {
                                binding.tvSoundQuality.text = "\u6807\u51c6"
                            }
                        }
                        else -> {
                            // The quality comes from the playing item's extraMap; a missing or
                            // non-Int value gives a null type.
                            val playingQuality = playingItem?.let { it.extraMap["quality"] } as? Int
                            val qualityName = QualityEffectItem.getQualityNameByType(playingQuality)
                            if (StringUtil.isNotEmpty(qualityName)) {
                                isQualityMode = true
                                binding.tvSoundQuality.visibility = View.VISIBLE
                                binding.tvSoundQuality.text = qualityName
                            } else {
                                binding.tvSoundQuality.text = "\u6807\u51c6"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Missing chapter fields fall back to 0, so a mission id is always built and queried even when
     * no chapter is playing.
     */
    private fun getDownloadRecord(item: ResourceChapterItem?): DownloadAudioRecord? {
        val missionId = DownloadAudioBean.createMissionId(item?.parentType ?: 0, item?.parentId ?: 0L, item?.chapterId ?: 0L)
        return DownloadDbManager.getInstance(context).queryAudioRecord(missionId)
    }

    /**
     * Fetches a controller if bind() did not supply one; if there is still none, it returns before
     * enabling the bar or scheduling a tick, so the update loop does not start.
     */
    private fun bindPlayer() {
        if (playerController == null) {
            playerController = PlayerManager.getInstance().getPlayerController() ?: return
        }
        // Runs on every tick, so the main bar is re-enabled each second while playing, even after
        // setEnableAndAlpha(false).
        enableSeekBar()
        updateProgress()
        // Schedules the next pass, which makes this method the body of the once-per-second update
        // loop.
        scheduleNextTick()
    }

    /**
     * Converts the controller's millisecond values to whole seconds for both bars. An idle player
     * or a missing controller leaves the bars exactly as they were.
     */
    private fun updateProgress() {
        val controller = playerController ?: return
        if (controller.isIdle()) return

        val playingItem = controller.getCurrentMusicItem()
        val resourceItem = playingItem?.data as? ResourceChapterItem
        // timeLength is treated as seconds and scaled to milliseconds; a missing chapter or
        // timeLength gives 0.
        var duration = (resourceItem?.timeLength?.toLong() ?: 0L) * 1000L
        val controllerDuration = controller.duration
        // Prefer the player's duration when the chapter length is missing or close to it
        if (duration <= 0L || abs(duration - controllerDuration) < 1000L) {
            // The chapter length is kept only when it differs from the controller's duration by a
            // second or more. For example, 300 s gives 300000 ms; a controller duration of 300400
            // differs by 400, so 300400 is used, while 310000 would leave 300000.
            duration = controllerDuration
        }
        
        val currentPosition = controller.getCurrentPosition()
        val bufferedPosition = controller.getBufferedPosition()

        // An item with no playUrl counts as remote, so its cache bar follows the buffered
        // position.
        val isHttpUrl = playingItem?.playUrl?.startsWith("http", true) ?: true
        // Integer division truncates, so a position of 61999 ms shows as 61 s. A non-positive
        // duration sets all three values to 0.
        val progress = if (duration > 0) (currentPosition / 1000).toInt() else 0
        val maxProgress = if (duration > 0) (duration / 1000).toInt() else 0
        val secondaryProgress = if (duration > 0) (bufferedPosition / 1000).toInt() else 0

        // The main bar gets max, progress and cache progress; the touch bar only gets the max
        // here, and its position is set while dragging.
        binding.seekBar.setMaxProgress(maxProgress)
        binding.seekBar.setProgress(progress)
        // Local files are fully cached
        binding.seekBar.setCacheProgress(if (!isHttpUrl) maxProgress else secondaryProgress)

        binding.cpsSeekbarTouch.setMaxProgress(maxProgress)
        // The position can run past the chapter length, e.g. progress 301 with max 300, so the
        // indicators and lastProgress are clamped to the max.
        val safeProgress = if (progress > maxProgress) maxProgress else progress
        lastProgress = safeProgress
        binding.seekBar.updateIndicatorText(safeProgress, maxProgress)
        binding.cpsSeekbarTouch.updateIndicatorText(safeProgress, maxProgress)
        // Fires on every pass that gets this far, including ticks where the progress has not
        // changed.
        progressListener?.invoke(currentPosition)
    }

    /**
     * Drops any skin image and returns both indicators to the background, size and black text set
     * at inflation, using the same dimension resources as initProgressIndicators.
     */
    fun resetIndicatorStyle() {
        hasCustomBackground = false
        binding.seekBar.resetProgressIndicationBackground()
        binding.cpsSeekbarTouch.resetProgressIndicationBackground()
        
        val width = context.resources.getDimensionPixelSize(R.dimen.dimen_63)
        val height = context.resources.getDimensionPixelSize(R.dimen.dimen_18)
        binding.seekBar.setProgressIndicationSize(width, height)
        binding.cpsSeekbarTouch.setProgressIndicationSize(width, height)
        
        // Default black text
        firstProgressText?.setTextColor(Color.BLACK)
        secondProgressText?.setTextColor(Color.BLACK)
    }

    /**
     * Moves 15 seconds forward or back. When paused, the step counts from lastProgress, and the
     * bars and indicators are updated at once, because no ticker runs while paused. When playing,
     * the step counts from the current millisecond position and the next tick redraws the bar.
     */
    fun seekByStep(forward: Boolean) {
        val controller = playerController ?: return
        // Idle, loading or other states ignore the buttons.
        if (!(controller.isPaused() || controller.isPlaying)) return

        if (controller.isPaused()) {
            // Step in seconds from the last shown progress
            val currentProgress = lastProgress?.toLong() ?: (controller.getCurrentPosition() / 1000)
            val step = 15L
            val newProgress = if (forward) currentProgress + step else currentProgress - step
            // For example, with lastProgress 100 and forward, the indicators show 115 and the main
            // bar jumps there before the seek takes effect.
            updateProgressDisplay(newProgress.toInt(), (controller.duration / 1000).toInt())
            binding.seekBar.setTouchProgress(newProgress.toInt())
            val newPosition = newProgress * 1000L
            // The seek target is clamped to 0..duration, e.g. 115000 ms on a 110000 ms item seeks
            // to 110000.
            controller.seek(if (newPosition < 0) 0L else if (newPosition > controller.duration) controller.duration else newPosition)
        } else {
            // Step in milliseconds from the current position
            val currentPosition = controller.getCurrentPosition()
            val step = 15000L
            val newPosition = if (forward) currentPosition + step else currentPosition - step
            controller.seek(if (newPosition < 0) 0L else if (newPosition > controller.duration) controller.duration else newPosition)
        }
    }

    /**
     * Shared by drags and paused steps. Values above max are clamped, and the result becomes
     * lastProgress, so the next paused step starts from what the user last saw.
     */
    private fun updateProgressDisplay(progress: Int, max: Int) {
        val validProgress = if (progress > max) max else progress
        lastProgress = validProgress
        binding.seekBar.updateIndicatorText(validProgress, max)
        binding.cpsSeekbarTouch.updateIndicatorText(validProgress, max)
    }

    /**
     * Reloads the progress data without resetting the progress bar.
     */
    fun resetProgress() {
        // Removes any pending tick first, since bindPlayer posts a new one; without this two loops
        // could run side by side.
        removeCallbacks(progressTicker)
        bindPlayer()
    }

    /**
     * Stores the color for later label refreshes and for the picker fragment, then recolors the
     * buttons, label, both bars and indicators. Indicator text keeps progressTextColor, so the
     * theme alone never changes it.
     */
    fun applyThemeColor(color: String) {
        themeColor = color
        
        SkinViewUtils.applyTextColor(binding.tvForward, color)
        SkinViewUtils.applyTextColor(binding.tvRetreat, color)
        
        // Online effects keep the label without fill and stroke
        if (!isOnlineEffect) {
            // The normal label gets fill, stroke and text from the theme; the online-effect label
            // keeps no fill or stroke and only takes a text color, matching the look set by the
            // label coroutines.
            binding.tvSoundQuality.setSolidColor(SkinViewUtils.parseColor(color, 26))
            binding.tvSoundQuality.setStrokeColor(SkinViewUtils.parseColor(color, 51))
            binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(color, 255))
        } else {
            binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(color, 51))
        }

        // Both bars get identical colors, so the touch bar looks the same as the main bar when the
        // two are swapped during a drag.
        arrayOf(binding.seekBar, binding.cpsSeekbarTouch).forEach { seekBar ->
            seekBar.setProgressBarColor(color, 26)
            seekBar.setCacheProgressBarColor(color, 102)
            seekBar.setProgressColor(color, 255)
        }

        // Keep the current indicator text color
        val textColor = progressTextColor ?: "#000000"
        firstProgressText?.setTextColor(SkinViewUtils.parseColor(textColor, 255))
        secondProgressText?.setTextColor(SkinViewUtils.parseColor(textColor, 255))

        // A skin image set by applySkin takes precedence over the theme's indicator background.
        if(!hasCustomBackground){
            binding.seekBar.setProgressIndicationBackgroundColor(color)
            binding.cpsSeekbarTouch.setProgressIndicationBackgroundColor(color)
        }
    }

    /**
     * Uses the skin's image as the progress indicator background, or restores the default style.
     */
    fun applySkin(skinStyle: PlayerSkinViewModel.SkinStyle?) {
        // A readable image at progressIndicatorPath becomes the indicator background for both
        // bars, with a larger indicator and the original text area. A null style, an empty path or
        // a file that does not decode falls back to resetIndicatorStyle.
        val imagePath = skinStyle?.progressIndicatorPath
        
        if (!imagePath.isNullOrEmpty()) {
            // decodeFile returns null when the file is missing or not an image, which leads to the
            // reset below.
            val bitmap = BitmapFactory.decodeFile(imagePath)
            if (bitmap != null) {
                hasCustomBackground = true

                // Each bar gets its own BitmapDrawable, both built from the same decoded bitmap.
                binding.seekBar.setProgressIndicationBackgroundDrawable(BitmapDrawable(resources, bitmap))
                binding.cpsSeekbarTouch.setProgressIndicationBackgroundDrawable(BitmapDrawable(resources, bitmap))

                // The indicator grows to the dimen_87 by dimen_42 resources, while the text area
                // stays at the dimen_63 by dimen_18 size used at inflation.
                val width = context.resources.getDimensionPixelSize(R.dimen.dimen_87)
                val height = context.resources.getDimensionPixelSize(R.dimen.dimen_42)
                val textWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_63)
                val textHeight = context.resources.getDimensionPixelSize(R.dimen.dimen_18)

                arrayOf(binding.seekBar, binding.cpsSeekbarTouch).forEach {
                    it.setProgressIndicationSize(width, height)
                    it.setProgressIndicationTextSize(textWidth, textHeight)
                }

                // Text color follows progressTextColor, falling back to black, the same rule
                // applyThemeColor uses.
                val textColor = progressTextColor ?: "#000000"
                firstProgressText?.setTextColor(SkinViewUtils.parseColor(textColor, 255))
                secondProgressText?.setTextColor(SkinViewUtils.parseColor(textColor, 255))
                // Returning here skips the reset below, which would otherwise clear the image just
                // applied.
                return
            }
        }
        resetIndicatorStyle()
    }

    /**
     * Binds the player controller and the progress listener.
     */
    fun bind(playerController: PlayerController?, progressListener: (Long) -> Unit) {
        // Both fields are set before bindPlayer runs, so the first update already reports to the
        // new listener. A null controller makes bindPlayer fall back to PlayerManager's
        // controller.
        this.progressListener = progressListener
        this.playerController = playerController
        bindPlayer()
    }

    /** Resets all styles to the defaults */
    fun resetAll(){
        // Clears the theme, skin and text color state, so later label refreshes skip recoloring
        // until applyThemeColor runs again. isOnlineEffect is kept and picks which label style is
        // restored below.
        themeColor = null
        hasCustomBackground = false
        progressTextColor = null
        resetIndicatorStyle()
        arrayOf( binding.seekBar, binding.cpsSeekbarTouch).forEach { seekBar ->
            seekBar.setProgressBarColor("#ffffff", 36)           
            seekBar.setCacheProgressBarColor("#ffffff", 82)     
            seekBar.setProgressColor("#ffffff", 255)           
        }
        binding.tvForward.setTextColor(ContextCompat.getColor(context, R.color.color_80ffffff))
        binding.tvRetreat.setTextColor(ContextCompat.getColor(context, R.color.color_80ffffff))

        // The online-effect label stays without fill and stroke, as in the label coroutines.
        if(!isOnlineEffect) {
            binding.tvSoundQuality.setSolidColor(ContextCompat.getColor(context, R.color.color_1affffff))
            binding.tvSoundQuality.setStrokeColor(ContextCompat.getColor(context, R.color.color_33ffffff))
            binding.tvSoundQuality.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
        } else {
            binding.tvSoundQuality.setSolidColor(0)
            binding.tvSoundQuality.setStrokeColor(0)
            binding.tvSoundQuality.setTextColor(ContextCompat.getColor(context, R.color.color_33ffffff))
        }
    }

    /** Enables or disables the controls */
    fun setEnableAndAlpha(enable: Boolean){
        // Only the main bar is enabled or disabled, and the touch bar is unchanged. A running
        // progress tick re-enables the main bar, but the reduced alpha stays.
        binding.seekBar.setEnabled(enable)
        val alpha = if (enable) 1.0f else 0.3f
        binding.tvRetreat.alpha = alpha
        binding.tvForward.alpha = alpha
        binding.seekBar.alpha = alpha
    }

    /** 
     * Sets the quality or effect label text unless the playing item already matches the selection.
     */
    fun updateEffectName(qualityOrEffectName: String?) {
        // Does nothing for an empty name. For downloaded items the argument is ignored and the
        // playing effect or quality is shown instead. For other items the name is shown only when
        // there is no saved selection, or when the saved selection does not match the playing
        // item's effect.
        if (StringUtil.isEmpty(qualityOrEffectName)) return
        val playingItem = PlayingChapterHolder.getPlayingMusicItem()
        if(QualityEffectUtils.isItemDownloaded(playingItem)){
            // Show what is actually playing
            val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
            if (StringUtil.isNotEmpty(playingInfo.second)) {
                isQualityMode = playingInfo.first
                isSoundQualityShown = true
                binding.tvSoundQuality.visibility = View.VISIBLE
                binding.tvSoundQuality.text = playingInfo.second
            }
        }else {
            val selectedJson = SpHelper.getString("selected_effect_item", "")
            // No saved selection means nothing can be compared, so the given name is shown in
            // quality mode.
            if(StringUtil.isEmpty(selectedJson)){
                isQualityMode = true
                isSoundQualityShown = false
                binding.tvSoundQuality.visibility = View.VISIBLE
                binding.tvSoundQuality.text = qualityOrEffectName
                return
            }
            val selectedItem = JsonSerializer().fromJson(selectedJson, QualityEffectItem::class.java)
            val playingItem = PlayingChapterHolder.getPlayingMusicItem()
            // Kept untyped; the comparison below uses equals, so it matches only when the stored
            // value is an Int equal to selectType.
            val playType = playingItem?.extraMap?.get("effect")
            // Uses isSdkEffect for the 1 case, while initQualityView uses isSleepEffect; the 0
            // case covers the same five sound effects.
            val selectType =
                if (selectedItem?.isSdkEffect == true) 1
                else if (selectedItem?.isSoundSuperEffect == true || selectedItem?.isSoundTheaterEffect == true ||
                    selectedItem?.isSoundOpenEffect == true || selectedItem?.isSoundWarmSoftEffect == true || selectedItem?.isSoundSurround3DEffect == true
                ) 0
                else selectedItem?.type

            // For example, a saved theater effect gives selectType 0. If the playing effect is 0,
            // the label is left unchanged; any other value replaces it with the given name in
            // quality mode.
            if(selectType != playType) {
                isQualityMode = true
                isSoundQualityShown = false
                binding.tvSoundQuality.visibility = View.VISIBLE
                binding.tvSoundQuality.text = qualityOrEffectName
            }
        }
    }

    /**
     * Updates the quality / effect label.
     * @param isEffect whether an effect is shown
     * @param effectItem the effect used when isEffect is true
     */
    fun updateQualityText(isEffect: Boolean, effectItem: QualityEffectItem?) {
        // Downloaded items always end in the early return after showing the playing info, so
        // isEffect and effectItem only matter for items that are not downloaded.
        val playingItem = PlayingChapterHolder.getPlayingMusicItem()
        if(QualityEffectUtils.isItemDownloaded(playingItem)){
            // Show what is actually playing
            val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
            if (StringUtil.isNotEmpty(playingInfo.second)) {
                isQualityMode = playingInfo.first
                isSoundQualityShown = true
                binding.tvSoundQuality.visibility = View.VISIBLE
                binding.tvSoundQuality.text = playingInfo.second
            }
            return
        }
        
        if (isEffect) {
            // A null effectItem passes a null type; an empty name leaves the label untouched.
            val effectName = QualityEffectItem.getEffectNameByType(effectItem?.type)
            if (StringUtil.isNotEmpty(effectName)) {
                isQualityMode = false
                isSoundQualityShown = false
                binding.tvSoundQuality.visibility = View.VISIBLE
                binding.tvSoundQuality.text = effectName
            }
        } else {
            // The playing item's quality takes precedence over the global setting
            val qualityToUse = playingItem?.extraMap?.get("quality") as? Int
                ?: PlayerEffectManager.getCurrentQuality()
            
            val qualityName = QualityEffectItem.getQualityNameByType(qualityToUse)
            if (StringUtil.isNotEmpty(qualityName)) {
                isQualityMode = true
                isSoundQualityShown = false
                binding.tvSoundQuality.visibility = View.VISIBLE
                binding.tvSoundQuality.text = qualityName
            }
        }
    }

    /**
     * Stops the update loop so bindPlayer does not keep reposting itself for a view that is no
     * longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(progressTicker)
    }

    /**
     * Each run calls bindPlayer, which calls scheduleNextTick and reposts this same runnable, so
     * it forms a one-second loop rather than a repeating timer.
     */
    private val progressTicker = Runnable { bindPlayer() }

    /** Resets the progress bar while a patch ad plays */
    fun setProgressViewPatchAdPlay(){
        // Only the main bar is zeroed; if the update loop is still running, the next
        // updateProgress sets its max and progress again.
        binding.seekBar.setMaxProgress(0)
        binding.seekBar.setProgress(0)
    }

    /** Elder mode: only adjusts the text size */
    fun setUiAdapter(scaleUnit: Double, ageTextSize: Float){
        // Both button labels take the given size in dip.
        binding.tvForward.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ageTextSize)
        binding.tvRetreat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ageTextSize)
    }

    /**
     * Posts the next tick only while loading or playing. Once paused, stopped or idle, the loop
     * ends and restarts only through bind or resetProgress.
     */
    private fun scheduleNextTick() {
        if (playerController?.isLoading == true || playerController?.isPlaying == true) {
            postDelayed(progressTicker, 1000)
        }
    }

    /** Exposure of the rewind, forward and quality buttons */
    private fun reportExposure() {
        // Reports exposure for both step buttons under the same element name, then for the quality
        // label with media type, media id and quality.
        val reporter = ExposureReporter
        reporter.getElementReporter().reportNoArguments(NoArgumentsInfo(binding.tvForward, "forward_back_button", false))
        reporter.getElementReporter().reportNoArguments(NoArgumentsInfo(binding.tvRetreat, "forward_back_button", false))
        val params = hashMapOf<String, Any?>()
        val current = PlayingChapterHolder.getPlayingChapter()
        // Report the lower of the playing item's quality and the global setting
        val playingQuality = PlayingChapterHolder.getPlayingMusicItem()?.extraMap?.get("quality") as? Int
        // Reports the lower of the two values, e.g. a global quality of 3 with a playing quality
        // of 2 reports 2; without a playing quality the global value is used.
        val qualityToReport = if (playingQuality != null) {
            minOf(PlayerEffectManager.getCurrentQuality(), playingQuality)
        } else {
            PlayerEffectManager.getCurrentQuality()
        }
        // parentType 2 maps to media type 1; anything else, including no chapter, maps to 0.
        params["lr_media_type"] = if (current?.parentType == 2) 1 else 0
        params["lr_media_id"] = current?.parentId
        params["lr_element_val"] = qualityToReport
        // The map's hashCode is passed with the map, so its value depends on the three entries
        // above.
        reporter.getElementReporter().reportElement(binding.tvSoundQuality, "sound_quality_btn", params.hashCode(), params)
    }


    private fun initListeners() {
        // Bar values are seconds, so a release seeks to progress * 1000 ms. An idle player starts
        // playback at that position and is marked as a manual seek, and a paused player is
        // resumed.
        binding.seekBar.setProgressListener(object : CustomPlayerSeekBar.ProgressListener {
            override fun progress(progress: Int) {
                val controller = playerController ?: return
                val position = progress * 1000L
                controller.seek(position)
                LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", "[PlayerProgressViewV4:initListener]\u64ad\u653e\u5668\u9875->\u62d6\u8fdb\u5ea6$position")
                if (controller.isIdle()) {
                    controller.playAt(position, controller.getCurrentMusicItem())
                    playerController?.setManualSeek(true)
                } else if (controller.isPaused()) {
                    playerController?.resume(1)
                }
            }
            
            // While dragging (flag true), the main bar is hidden and the touch bar shown at the
            // same progress, and the indicators and touch listener follow it. On release, the swap
            // back is delayed by 100 ms, and only if the touch bar is actually visible.
            override fun touchUpdate(flag: Boolean, progress: Int, maxProgress: Int) {
                if (flag) {
                    binding.cpsSeekbarTouch.apply {
                        visibility = View.VISIBLE
                        binding.seekBar.visibility = View.INVISIBLE
                        setTouchProgress(progress)
                        seekBarTouchListener?.invoke(progress, maxProgress, true)
                        updateProgressDisplay(progress, maxProgress)
                    }
                } else {
                    if (binding.cpsSeekbarTouch.visibility == View.VISIBLE) {
                        postDelayed(touchEndRunnable, 100)
                    }
                }
            }
        })
        // The touch bar seeks the same way as the main bar, so a drag finished on either bar
        // reaches the player.
        binding.cpsSeekbarTouch.setProgressListener(object : CustomPlayerSeekBar.ProgressListener {
            override fun progress(progress: Int) {
                val controller = playerController ?: return
                val position = progress * 1000L
                controller.seek(position)
                LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", "[PlayerProgressViewV4:initListener]\u64ad\u653e\u5668\u9875->\u70b9\u51fb\u8fdb\u5ea6$position")
                if (controller.isIdle()) {
                    controller.playAt(position, controller.getCurrentMusicItem())
                    playerController?.setManualSeek(true)
                } else if (controller.isPaused()) {
                    playerController?.resume(1)
                }
            }

            override fun touchUpdate(flag: Boolean, progress: Int, maxProgress: Int) {
                // Any touch update cancels a pending swap back, so a drag that moves from the main
                // bar to the touch bar keeps the touch bar visible.
                removeCallbacks(touchEndRunnable)

                if (flag) {
                    seekBarTouchListener?.invoke(progress,maxProgress,true)
                    updateProgressDisplay(progress, maxProgress)
                } else {
                    postDelayed(touchEndRunnable, 100)
                }
            }
        })

        // Both step buttons only log and call seekByStep, which ignores clicks unless the player
        // is paused or playing.
        binding.tvRetreat.setOnClickListener {
            LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", "[PlayerProgressView:initListener]\u64ad\u653e\u5668\u9875->\u70b9\u51fb\u5feb\u9000")
            seekByStep(false)
        }
        binding.tvForward.setOnClickListener {
            LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", "[PlayerProgressView:initListener]\u64ad\u653e\u5668\u9875->\u70b9\u51fb\u5feb\u8fdb")
            seekByStep(true)
        }
        // Clicks are ignored when there is no usable activity, or when DensityUtil reports another
        // click within 200 ms.
        binding.tvSoundQuality.setOnClickListener {
            if (getActivity() == null || DensityUtil.isFastDoubleClick(200L)) return@setOnClickListener
            // Offline resources cannot switch to other qualities or online effects
            if (isOnlineEffect) {
                ToastUtil.showToast(
                    if (isQualityMode)
                        AppContextHolder.getContext().getString(R.string.download_offline_res_unsupport_other_quality)
                    else AppContextHolder.getContext().getString(R.string.download_offline_res_unsupport_online_effect)
                )
                return@setOnClickListener
            }
            LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", "[PlayerProgressView:initListener]\u64ad\u653e\u5668\u9875->\u97f3\u8d28\u70b9\u51fb")
            val playingItem = PlayingChapterHolder.getPlayingChapter()
            val entityId = playingItem?.parentId ?: 0L
            // parentType 2 maps to 2 and anything else to 1, unlike the 1/0 mapping used for
            // exposure reporting.
            val entityType = if (playingItem?.parentType == 2) 2 else 1
            val itemId1 = playingItem?.tmeId ?: 0L
            val itemId2 = playingItem?.chapterId ?: 0L
            // The first argument is !isQualityMode, so a label in effect mode opens the fragment
            // with true. The current themeColor, possibly null, is passed along.
            val fragment = QualityEffectFragment.newInstance(!isQualityMode, entityId, entityType, itemId1, itemId2, themeColor)
            // The fragment is added by tag with no container view. commitAllowingStateLoss lets
            // the commit go through even after the activity's state has been saved.
            getActivity()!!.supportFragmentManager.beginTransaction().add(fragment, "QualityEffectFragment").commitAllowingStateLoss()
        }
    }

    /**
     * Runs 100 ms after a drag ends: the main bar is shown again and the touch listener is told
     * the drag is over with zeroed values.
     */
    private fun onTouchReleased() {
        binding.cpsSeekbarTouch.visibility = View.INVISIBLE
        binding.seekBar.visibility = View.VISIBLE
        seekBarTouchListener?.invoke(0,0,false)
    }


    /**
     * Called on every bindPlayer pass; nothing in this class except setEnableAndAlpha turns the
     * bar off.
     */
    private fun enableSeekBar() = binding.seekBar.setEnabled(true)

    // Resets the quality text to the default
    fun resetSoundQualityText() {
        // Resets only the text; mode, visibility and colors keep their current values.
        binding.tvSoundQuality.text = "\u6807\u51c6"
    }

    /**
     * Updates the quality or effect name from the playing state.
     */
    fun updateQualityOrEffectName() {
        // Same flow as initQualityView, with two differences. Downloaded is decided from the
        // download record's flag value instead of QualityEffectUtils.isItemDownloaded. Items that
        // are not downloaded show only what QualityEffectUtils reports as playing, ignoring the
        // saved selection.
        mainScope().launch {
            val resource = PlayingChapterHolder.getPlayingChapter()
            val downloadRecord = getDownloadRecord(resource)
            val playingItem = PlayingChapterHolder.getPlayingMusicItem()
            val needDegrade = playingItem?.extraMap?.get("needQualityDegrade") as? Boolean ?: false

            withContext(Dispatchers.Main) {
                // Requires a record whose flag equals exactly 10605; a missing record or any other
                // flag takes the branch that is not downloaded.
                if ((downloadRecord != null) && downloadRecord.flag == 10605) {
                    isQualityMode = true
                    binding.tvSoundQuality.visibility = View.VISIBLE
                    isSoundQualityShown = true
                    
                    if (playingItem?.let { it.extraMap["onlineState"] == 1 } ?: false) {
                        // Online effect trial: no fill or stroke, only the text uses the theme color
                        isOnlineEffect = true
                        binding.tvSoundQuality.setSolidColor(0)
                        binding.tvSoundQuality.setStrokeColor(0)
                        themeColor?.let { 
                            binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(it, 51))
                        }
                    } else {
                        isOnlineEffect = false
                        themeColor?.let { themeColor ->
                            binding.tvSoundQuality.setSolidColor(SkinViewUtils.parseColor(themeColor, 26))
                            binding.tvSoundQuality.setStrokeColor(SkinViewUtils.parseColor(themeColor, 51))
                            binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(themeColor, 255))
                        }
                    }

                    // downloadRecord is known to be non-null here because of the check above.
                    val qualityName = QualityEffectItem.getQualityNameByType(downloadRecord.qualityType)
                    when {
                        // Quality degraded: show what is actually playing
                        needDegrade -> {
                            val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
                            if (StringUtil.isNotEmpty(playingInfo.second)) {
                                isQualityMode = playingInfo.first
                                binding.tvSoundQuality.text = playingInfo.second
                            } else if (StringUtil.isNotEmpty(qualityName)) {
                                isQualityMode = true
                                binding.tvSoundQuality.text = qualityName
                            } else {
                                binding.tvSoundQuality.text = "\u6807\u51c6"
                            }
                        }
                        else -> {
                            val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
                            if (StringUtil.isNotEmpty(playingInfo.second)) {
                                isQualityMode = playingInfo.first
                                binding.tvSoundQuality.text = playingInfo.second
                            } else if (StringUtil.isNotEmpty(qualityName)) {
                                isQualityMode = true
                                binding.tvSoundQuality.text = qualityName
                            } else {
                                binding.tvSoundQuality.text = "\u6807\u51c6"
                            }
                        }
                    }
                } else {
                    // Unlike the downloaded branch, this leaves isOnlineEffect as it was, so an
                    // earlier online-effect state keeps blocking label clicks.
                    isSoundQualityShown = false
                    themeColor?.let { themeColor ->
                        binding.tvSoundQuality.setSolidColor(SkinViewUtils.parseColor(themeColor, 26))
                        binding.tvSoundQuality.setStrokeColor(SkinViewUtils.parseColor(themeColor, 51))
                        binding.tvSoundQuality.setTextColor(SkinViewUtils.parseColor(themeColor, 255))
                    }
                    
                    val playingInfo = QualityEffectUtils.getPlayingEffectOrQualityName()
                    if (StringUtil.isNotEmpty(playingInfo.second)) {
                        isQualityMode = playingInfo.first
                        binding.tvSoundQuality.visibility = View.VISIBLE
                        binding.tvSoundQuality.text = playingInfo.second
                    } else {
                        binding.tvSoundQuality.text = "\u6807\u51c6"
                    }
                }
            }
        }
    }

    /**
     * Gives callers the overlay bar that is shown while dragging, for example to style or place
     * it.
     */
    fun getSeekBarTouchView(): CustomPlayerSeekBar = binding.cpsSeekbarTouch
    
    /**
     * Pass null to stop receiving drag updates.
     */
    fun setSeekBarTouchListener(listener: ((Int, Int, Boolean) -> Unit)?) {
        this.seekBarTouchListener = listener
    }
    
    /**
     * True only after applySkin has decoded a skin image, until resetIndicatorStyle or resetAll
     * runs.
     */
    fun hasCustomBackground(): Boolean = hasCustomBackground

    /**
     * Null means black. The value is stored, so later applyThemeColor and applySkin calls keep
     * this color instead of resetting the indicator text.
     */
    fun setProgressTextColor(color: String? = null) {
        progressTextColor = color
        firstProgressText?.setTextColor(SkinViewUtils.parseColor(color ?: "#000000", 255))
        secondProgressText?.setTextColor(SkinViewUtils.parseColor(color ?: "#000000", 255))
    }
}
