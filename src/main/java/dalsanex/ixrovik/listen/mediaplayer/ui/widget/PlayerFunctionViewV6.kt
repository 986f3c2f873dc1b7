/*
 * Implements the player page's row of function buttons as a FrameLayout that handles every click
 * itself: sleep timer, background-sound switch, voice enhancement, skipping the opening and
 * ending, and more operations. The host passes in the current resource and chapter through
 * setResourceData, which stores them and calls loadBgSoundInfo. That query reads the app database
 * and the download database on an IO thread, then returns to the main thread to decide whether the
 * background-sound button shows and to make the row visible. Sleep-timer state comes from
 * SleepSettingUtil preferences and shows either as a ticking mm:ss countdown or as a chapter
 * count. Timers, a pending tip hide and Rx subscriptions are released when the view leaves the
 * window.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.CustomCountDownTimer
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.PreferenceUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtils
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.ui.widget.SkipHeadTailDialog
import dalsanex.ixrovik.listen.book.ui.widget.SoundTipsPopWindow
import dalsanex.ixrovik.listen.common.DatabaseHelper
import dalsanex.ixrovik.listen.databinding.LayoutMediaplayerFunctionV6Binding
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.model.ResourceBgSoundInfo
import dalsanex.ixrovik.listen.mediaplayer.processor.SuperSoundManager
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivityV6
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.MoreOperationBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.SleepSettingBottomSheetFragment
import dalsanex.ixrovik.listen.setting.util.SleepSettingUtil
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import download.DownloadDatabaseHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmOverloads

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


import java.util.Locale

/**
 * JvmOverloads generates the (Context, AttributeSet) constructor that XML inflation calls.
 */
class PlayerFunctionViewV6 @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), View.OnClickListener {

    companion object {
        /**
         * These are the values stored under KeyValueStore.Keys.SLEEP_TYPE; any other value,
         * including the default 0, leaves the clock showing its plain label.
         */
        private const val SLEEP_TYPE_TIME = 1
        private const val SLEEP_TYPE_CHAPTER = 2
    }

    /**
     * These hold -1 and null until setResourceData runs, so dialogs opened earlier return early
     * and queries use placeholder ids.
     */
    private var resourceType = -1
    private var resourceId = -1L
    private var resourceDetail: ResourceDetail? = null
    private var resourceChapterItem: ResourceChapterItem? = null

    /**
     * The tip window is created on the first tip and reused afterwards, so its size is measured
     * only once.
     */
    private var soundTipsWindow: SoundTipsPopWindow? = null

    /**
     * The timer is built once with a zero duration; showClockCountdown sets the real remaining
     * time before each start.
     */
    private var countDownTimer: CustomCountDownTimer? = null

    /**
     * Subscriptions from the IO queries are collected here so they can be dropped together on
     * detach, and no result then touches the views.
     */
    private val disposables = CompositeDisposable()

    lateinit var binding: LayoutMediaplayerFunctionV6Binding

    init {
        // The binding must exist before the two calls below because both read binding.tvClock.
        // restoreSleepTimer also needs countDownTimer, so initCountDownTimer has to run first.
        binding = LayoutMediaplayerFunctionV6Binding.inflate(LayoutInflater.from(context), this, true)
        initCountDownTimer()
        restoreSleepTimer()
        binding.ivSuperSound.setOnClickListener(this)
        binding.ivClock.setOnClickListener(this)
        binding.ivMore.setOnClickListener(this)
        binding.ivSound.setOnClickListener(this)
        binding.ivSkip.setOnClickListener(this)
        binding.tvSuperSound.setOnClickListener(this)
        binding.tvClock.setOnClickListener(this)
        binding.tvMore.setOnClickListener(this)
        binding.tvSound.setOnClickListener(this)
        binding.tvSkip.setOnClickListener(this)
        // Only the image views of these three buttons are registered here; the sound and
        // super-sound buttons get their report info once their state is known.
        EventReport.reporter().setNoArgumentsInfo(NoArgumentsInfo(binding.ivClock, "timer_button", false))
        EventReport.reporter().setNoArgumentsInfo(NoArgumentsInfo(binding.ivMore, "more_button", false))
        EventReport.reporter().setNoArgumentsInfo(NoArgumentsInfo(binding.ivSkip, "skip_button", false))
    }

    // 气泡提示到时：记录已提示并关闭气泡
    private val hideSoundTipsRunnable = Runnable {
        // 只要到这里就消耗了气泡提示了
        PreferenceUtils.getInstance().putBoolean("pref_key_resource_bg_sound", true)
        dismissSoundTips()
    }

    fun initCountDownTimer() {
        val tvTimer = binding.tvClock
        // The timer ticks every 1000 ms.
        countDownTimer = object : CustomCountDownTimer(0L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the leftover milliseconds: 125400 ms left gives second
                // 125 and shows 02:05. With less than a second left, second is 0 and the text
                // stays as it is until onFinish.
                val second = millisUntilFinished / 1000
                if (second > 0) {
                    tvTimer.visibility = VISIBLE
                    tvTimer.text = String.format(
                        Locale.getDefault(), "%02d:%02d",
                        second / 60,
                        second % 60
                    )
                }
            }

            override fun onFinish() {
                // When the countdown runs out, the clock returns to its plain timer label.
                tvTimer.text = "定时"
            }
        }
    }

    fun showClockChapters(countChapter: String) {
        // Any running countdown is stopped first; otherwise its next tick would overwrite the
        // chapter text.
        countDownTimer?.cancel()
        binding.tvClock.visibility = VISIBLE
        binding.tvClock.text =
            resources.getString(R.string.listen_player_clock_n_chapter, countChapter)
    }

    fun showClockCountdown(endTime: Long) {
        countDownTimer?.cancel()
        // The remaining time is measured from now, so an endTime in the past gives a zero or
        // negative duration; restoreSleepTimer checks for that before calling.
        countDownTimer?.setMillisInFuture(endTime - System.currentTimeMillis())
        countDownTimer?.start()
    }

    fun resetClockText() {
        binding.tvClock.text = "定时"
        countDownTimer?.cancel()
    }

    fun restoreSleepTimer() {
        val sleepType = SleepSettingUtil.getInstance().getPreferences()
            .getInt(KeyValueStore.Keys.SLEEP_TYPE, 0)
        when (sleepType) {
            SLEEP_TYPE_TIME -> {
                val time = SleepSettingUtil.getInstance().getPreferences()
                    .getLong(KeyValueStore.Keys.SLEEP_END_TIME, 0)
                // For example, an end time 90000 ms ahead counts down from 01:30, while an end
                // time that has already passed falls back to the plain label.
                val duration = time - System.currentTimeMillis()
                if (duration > 0) {
                    showClockCountdown(time)
                } else {
                    resetClockText()
                }
            }

            SLEEP_TYPE_CHAPTER -> {
                val number = SleepSettingUtil.getInstance().getPreferences()
                    .getInt(KeyValueStore.Keys.SLEEP_CHAPTER_COUNT, 0)
                // A stored count of 0 means no chapter limit is left; a count of 3 shows the
                // chapter string filled with 3集.
                if (number > 0) {
                    showClockChapters("${number}集")
                } else {
                    resetClockText()
                }
            }

            else -> {
                resetClockText()
            }
        }
    }

    /**
     * 播放区-播放区切换按钮-更新背景音文案
     */
    fun updateBgSoundButton(isDownloaded: Boolean, bgSoundInfo: ResourceBgSoundInfo?) {
        // The button shows only for a chapter that isn't downloaded and whose hasRemoveBgs is
        // true; in every other case both the image and the label are hidden.
        if (!isDownloaded && (resourceChapterItem?.hasRemoveBgs() == true)) {
            // With no stored info, the background sound counts as on.
            val playBgSound = bgSoundInfo?.playBgSound() ?: true
            val icon = if (playBgSound) {
                R.drawable.icon_player_background_music_on_v2
            } else {
                R.drawable.icon_player_background_music_off_v2
            }
            // The tag keeps the current on/off state for the click report; getBgSoundTipText flips
            // it when the user toggles.
            binding.ivSound.tag = playBgSound
            binding.ivSound.setImageResource(icon)
            binding.ivSound.visibility = VISIBLE
            binding.tvSound.visibility = VISIBLE

            // 曝光
            with(EventReport) {
                pageReporter().traversePage(binding.ivSound)
                // lr_media_type is "1" only when parentType is 2, and the element value reports
                // the current state, with "1" meaning on.
                val bgMap = mapOf(
                    "lr_media_id" to resourceChapterItem?.parentId.toString(),
                    "lr_media_type" to if (resourceChapterItem?.parentType == 2) "1" else "0",
                    "lr_element_val" to if (playBgSound) "1" else "0"
                )
                reporter().setElementInfo(binding.ivSound, "bg_sound_button", params = bgMap)
            }
        } else {
            binding.ivSound.visibility = GONE
            binding.tvSound.visibility = GONE
        }
    }

    // 查询是否下载、查询背景音数据
    fun subscribeBgSoundInfo() {
        // resourceChapterItem must already be set, because the emitter dereferences it with !!;
        // loadBgSoundInfo falls back to 0 ids instead.
        val disposable = Observable.create<Pair<Boolean, ResourceBgSoundInfo?>>({ emitter ->
            val bgSoundInfo =
                DatabaseHelper.getInstance()
                    .queryBgSoundInfo(
                        resourceChapterItem!!.parentId,
                        resourceChapterItem!!.chapterId
                    )
            // 判断是否下载
            val record = findDownloadRecord(resourceChapterItem)
            // A chapter counts as downloaded only when a record exists and its flag equals 10605;
            // no record means not downloaded.
            val isDownloaded = record?.flag == 10605
            emitter.onNext(Pair(isDownloaded, bgSoundInfo))
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pair ->
                updateBgSoundButton(pair.first, pair.second)
            }

        disposables.add(disposable)
    }

    fun refreshSuperSoundState() {
        // The selection mirrors SuperSoundManager's current state, and the exposure is then
        // reported with that state.
        binding.ivSuperSound.isSelected = SuperSoundManager.isSuperSoundOpen()
        reportVoiceEnhanceExposure()
    }

    fun reportVoiceEnhanceExposure() {
        val mediaItem = CurrentMediaHolder.getCurrentChapter()
        // The mapping here differs from the background-sound report: parentType 0 gives 0, and
        // anything else, including a null item, gives 1.
        val lrMediaType = if (mediaItem?.parentType == 0) 0 else 1
        val lrMediaId = mediaItem?.parentId ?: 0L
        val lrElementVal = if (binding.ivSuperSound.isSelected) 1 else 0
        val extMap = mapOf(
            "lr_media_type" to lrMediaType,
            "lr_media_id" to lrMediaId,
            "lr_element_val" to lrElementVal
        )
        EventReport.reporter().setViewReportInfo(
            ViewReportInfo(binding.ivSuperSound, "voice_enhance_button", extMap = extMap)
        )
    }

    fun setResourceData(
        resourceType: Int,
        resourceId: Long,
        resourceDetail: ResourceDetail?,
        currentResourceChapterItem: ResourceChapterItem?
    ) {
        // The fields are stored before loadBgSoundInfo runs because its IO work reads them.
        this.resourceType = resourceType
        this.resourceId = resourceId
        this.resourceDetail = resourceDetail
        this.resourceChapterItem = currentResourceChapterItem

        // 初始化播放区-切换按钮状态
        loadBgSoundInfo()
    }

    /**
     * @return 如果提前销毁，返回null
     */
    private fun getActivity(): MediaPlayerActivityV6? {
        val activity = context as? MediaPlayerActivityV6
        // Returns null both when the view sits in another kind of context and when the activity is
        // finishing, so callers can bail out before using its fragment manager.
        return if (activity != null && !activity.isFinishing) activity else null
    }

    /**
     * 显示定时弹窗
     */
    fun showSleepSettingDialog() {
        getActivity() ?: return
        val dialog = SleepSettingBottomSheetFragment()
        dialog.show(getActivity()!!.supportFragmentManager, "SleepSettingBottomSheetFragment")
    }

    /**
     * 显示操作弹窗
     */
    fun showMoreOperationDialog() {
        // Nothing is shown until resource data has arrived, or when the activity is gone.
        val detail = resourceDetail ?: return
        getActivity() ?: return
        val dialog = MoreOperationBottomSheetFragment.newInstance(
            resourceType,
            detail,
            resourceChapterItem
        )
        dialog.show(getActivity()!!.supportFragmentManager, "MoreOperationBottomSheetFragment")
    }

    /**
     * 显示跳片头片尾弹窗
     */
    fun showSkipHeadTailDialog() {
        // Does nothing while resourceDetail is null; otherwise the dialog gets the resource id and
        // its stored opening and ending durations.
        resourceDetail?.let {
            SkipHeadTailDialog(
                context, resourceType, resourceDetail!!.id,
                resourceDetail!!.openingDuration, resourceDetail!!.endingDuration,
                R.style.style_dialog_bottom
            ).show()
        }
    }

    fun toggleBgSound() {
        // A click within 500 ms of the previous one is ignored.
        if (ActivityUtils.isFastClick(500L)) {
            return
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(
                resources.getString(R.string.mediaplayer_switch_bg_sound_failed)
            )
            return
        }
        // The toggle is refused while the advert controller is playing.
        val mediaPlayerController = PlayerManager.getInstance().getAdvertController()
        if (mediaPlayerController?.isPlaying == true) {
            // 播放中不处理
            return
        }

        // 点击背景音埋点上报
        EventReport.reporter()
            .setElementInfo(
                binding.ivSound,
                "bg_sound_button",
                params = mapOf(
                    "lr_media_id" to resourceChapterItem?.parentId,
                    "lr_media_type" to if (resourceChapterItem?.parentType == 2) 1L else 0L,
                    "lr_element_val" to if (binding.ivSound.tag == true) 0L else 1L
                )
            )

        // The click report above sends the target state, so tag true (currently on) reports 0. The
        // button is disabled to block repeated toggles; setEnableAndAlpha and the failure path in
        // applyBgSoundSwitch turn it back on.
        setSoundViewEnable(false)

        ioScope().safeLaunch {
            // The stored setting is read on an IO coroutine, and missing info again counts as on.
            val bgSoundInfo =
                DatabaseHelper.getInstance()
                    .queryBgSoundInfo(resourceChapterItem?.parentId ?: 0L, resourceChapterItem?.chapterId ?: 0L)

            val playBgSound = bgSoundInfo?.playBgSound() ?: true
            // Back on the main thread, the toast text is chosen from the stored state and
            // getBgSoundTipText flips the button tag. Playback is then restarted with that stored
            // state passed as 1 or 0.
            withContext(Dispatchers.Main) {
                ToastUtils.show(
                    getBgSoundTipText(
                        playBgSound = playBgSound
                    )
                )
                applyBgSoundSwitch(if (playBgSound) 1 else 0)
            }
        }
    }

    override fun onClick(v: View) {
        // The collector calls wrap the dispatch so the click is reported before and after the
        // handler. The image and the label of each button share one action.
        EventCollector.getInstance().onViewClickedBefore(v)
        when (v.id) {
            R.id.iv_clock, R.id.tv_clock -> showSleepSettingDialog()
            R.id.iv_sound, R.id.tv_sound -> toggleBgSound()
            R.id.iv_more, R.id.tv_more -> showMoreOperationDialog()
            R.id.iv_super_sound, R.id.tv_super_sound -> toggleSuperSound()
            R.id.iv_skip, R.id.tv_skip -> showSkipHeadTailDialog()
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the runnable keeps a queued tip hide from firing after detach. clear() disposes
        // pending queries but leaves the composite usable if the view is attached again.
        removeCallbacks(hideSoundTipsRunnable)
        soundTipsWindow?.dismiss()
        countDownTimer?.cancel()
        disposables.clear()
    }

    fun applyBgSoundSwitch(playBgSound: Int) {
        // This uses the player controller, not the advert controller that toggleBgSound checks.
        val mediaPlayerController = PlayerManager.getInstance().getPlayerController()
        val mediaItem = mediaPlayerController?.getCurrentMusicItem()
        // With no current item there is nothing to restart, so the failure is shown and the button
        // is enabled again for a retry.
        if (mediaItem == null) {
            ToastUtils.show(
                resources.getString(R.string.mediaplayer_switch_bg_sound_failed)
            )
            setSoundViewEnable(true)
            return
        }

        // The flags are put on the current item before stop and play, so the restarted playback
        // carries them.
        mediaItem.extraMap["fromBgSoundClick"] = true
        mediaItem.extraMap["playbgsound"] = playBgSound
        mediaPlayerController?.stop(false, true)
        mediaPlayerController?.play(1)
    }

    fun toggleSuperSound() {
        if (ActivityUtils.isFastClick(500L)) return
        // The exposure is reported with the state from before the switch.
        reportVoiceEnhanceExposure()
        // The target is the opposite of the shown state. The view changes only when the callback
        // reports code 0, so a failed switch leaves the button as it was.
        val target = !binding.ivSuperSound.isSelected
        SuperSoundManager.switchSuperSound(target) { code ->
            if (code == 0) {
                ToastUtils.show(if (target) "增强人声已开启" else "增强人声已关闭")
                binding.ivSuperSound.isSelected = target
            } else {
                ToastUtils.show(if (code == -30) "敬请期待" else "请稍后重试")
            }
        }
    }

    /** The page's names for the row's refreshes: a tip left open, a download or ad that ended. */
    fun dismissPopupWindow() = dismissSoundTips()

    /**
     * The whole query runs again because a finished download changes whether the background-sound
     * button shows.
     */
    fun refreshDownloadState() = loadBgSoundInfo()

    fun refreshFunctionState() {
        // Restores the timer text from preferences, then queries the background-sound state again.
        restoreSleepTimer()
        loadBgSoundInfo()
    }

    fun refreshAfterAdClose() = showSoundTipsIfNeeded()

    fun dismissSoundTips() {
        val activity = getActivity()
        if (activity != null && activity.isFinishing) return
        soundTipsWindow?.dismiss()
    }

    fun getBgSoundTipText(playBgSound: Boolean): String {
        // Returns the message for the switch about to happen and sets the tag to the new state: a
        // sound that is currently on gives the closing text and tag false.
        return if (playBgSound) {
            // 移除背景音
            binding.ivSound.tag = false
            resources.getString(R.string.mediaplayer_closing_bg_sound)
        } else {
            binding.ivSound.tag = true
            resources.getString(R.string.mediaplayer_opening_bg_sound)
        }
    }

    fun setEnableAndAlpha(enable: Boolean) {
        with(binding) {
            ivClock.isEnabled = enable
            tvClock.isEnabled = enable

            ivSkip.isEnabled = enable
            tvSkip.isEnabled = enable

            ivSound.isEnabled = enable
            tvSound.isEnabled = enable

            ivSuperSound.isEnabled = enable
            tvSuperSound.isEnabled = enable

            ivMore.isEnabled = enable
            tvMore.isEnabled = enable
        }

        // Both states stay semi-transparent: enabled buttons use 0.6 and disabled ones 0.3.
        val alpha = if (enable) 0.6F else 0.3F
        with(binding) {
            ivClock.alpha = alpha
            tvClock.alpha = alpha

            ivSkip.alpha = alpha
            tvSkip.alpha = alpha

            ivSound.alpha = alpha
            tvSound.alpha = alpha

            ivSuperSound.alpha = alpha
            tvSuperSound.alpha = alpha

            ivMore.alpha = alpha
            tvMore.alpha = alpha
        }
    }

    /**
     * Each icon becomes a square adaptScale dp wide, and each label takes textSize in dp units.
     */
    fun setUiAdapter(adaptScale: Double, textSize: Float) {
        adjustIconSize(binding.ivClock, adaptScale)
        adjustIconSize(binding.ivSkip, adaptScale)
        adjustIconSize(binding.ivSound, adaptScale)
        adjustIconSize(binding.ivSuperSound, adaptScale)
        adjustIconSize(binding.ivMore, adaptScale)

        binding.tvClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvSkip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvSound.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvSuperSound.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    fun loadBgSoundInfo() {
        // This is the same query as subscribeBgSoundInfo, but it tolerates a null chapter by using
        // 0 ids. On its result it also refreshes voice enhancement and sets the whole row visible.
        val disposable = Observable.create<Pair<Boolean, ResourceBgSoundInfo?>>({ emitter ->
            val bgSoundInfo =
                DatabaseHelper.getInstance()
                    .queryBgSoundInfo(resourceChapterItem?.parentId ?: 0L, resourceChapterItem?.chapterId ?: 0L)
            // 判断是否下载
            val record = findDownloadRecord(resourceChapterItem)
            val isDownloaded = record?.flag == 10605
            emitter.onNext(Pair(isDownloaded, bgSoundInfo))
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pair ->
                updateBgSoundButton(pair.first, pair.second)
                refreshSuperSoundState()
                binding.functionLayout.visibility = VISIBLE
            }

        disposables.add(disposable)
    }

    /**
     * A null item builds the mission id from zeros. The lookup runs on the caller's thread, which
     * for both queries in this class is the IO scheduler.
     */
    fun findDownloadRecord(currentPlayItem: ResourceChapterItem?): DownloadAudioRecord? {
        val missionId = DownloadAudioBean.createMissionId(
            currentPlayItem?.parentType ?: 0,
            currentPlayItem?.parentId ?: 0L,
            currentPlayItem?.chapterId ?: 0L,
        )
        return DownloadDatabaseHelper.getInstance(context).queryAudioRecord(missionId)
    }

    fun adjustIconSize(icon: View, scale: Double) {
        // scale is treated as a dp length and converted to pixels against the application context.
        // Width and height both take that size, so the icon becomes square.
        val size = ActivityUtils.dip2px(AppUtils.getContext(), scale)
        val layoutParams = icon.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        icon.layoutParams = layoutParams
    }

    fun showSoundTipsIfNeeded() {
        // hideSoundTipsRunnable sets this same preference, so once a tip has stayed up for its
        // 2000 ms, later calls show nothing.
        val hasClickedBgSound = PreferenceUtils.getInstance()
            .getBoolean("pref_key_resource_bg_sound", false)

        // 仅在背景音按钮可见且未提示过时显示气泡，2秒后自动关闭
        if (resourceChapterItem?.hasRemoveBgs() == true &&
            !hasClickedBgSound &&
            binding.ivSound.visibility == VISIBLE
        ) {
            // The hide is scheduled before the tip is shown, and detaching removes it.
            postDelayed(hideSoundTipsRunnable, 2000)
            val location = IntArray(2)
            getLocationInWindow(location)

            if (soundTipsWindow == null) {
                soundTipsWindow = SoundTipsPopWindow(context)
                // measure(0, 0) passes UNSPECIFIED specs, so the popup reports its natural size
                // for positioning.
                soundTipsWindow?.view?.measure(0, 0)
            }

            // Centres the popup horizontally on the screen and puts its bottom at this view's top.
            // A screen 1080 wide and a popup 300 wide give x 390; a row top at 1500 and a popup
            // 120 high give y 1380.
            val x =
                (ActivityUtils.getScreenWidth(AppUtils.getContext()) / 2) - soundTipsWindow!!.view!!.measuredWidth / 2
            val y =
                location[1] - soundTipsWindow!!.view!!.measuredHeight
            soundTipsWindow!!.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
        }
    }

    /**
     * Only the image changes; the tag and visibility are left as they are.
     */
    fun setSoundIcon(icon: Int) {
        binding.ivSound.setImageResource(icon)
    }

    /**
     * Only the image view's enabled state changes; tvSound is left as is.
     */
    fun setSoundViewEnable(enable: Boolean) {
        binding.ivSound.isEnabled = enable
    }
}
