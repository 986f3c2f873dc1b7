/*
 * Hosts the row of player function buttons (sleep timer, more actions, comments, skip head/tail
 * and sound effect) and turns each click into a fragment or dialog on the hosting
 * MediaPlayerActivity. The host feeds it state through bindResource, setCommentCount,
 * applyIconColor and the clock methods, and those values are kept in fields so that later clicks
 * pass them on to the sheets they open. The clock label is rebuilt from stored sleep settings and
 * then driven by a one-second countdown. EventBus registration follows window attach and detach,
 * so a pending sound-effect request opens the effect fragment once playback starts.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.CountDownHelper
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.applyTextColor
import dalsanex.ixrovik.baseutil.utils.applyTint
import dalsanex.ixrovik.baseutil.utils.backgroundScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.ui.widget.SkipHeadTailDialog
import dalsanex.ixrovik.listen.databinding.LayoutMediaplayerFunctionBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.MoreOperationBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerCommentSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.QualityEffectFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.SleepSettingBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import effect.QualityEffectEvent
import effect.QualityStopEvent
import exposure.ExposureReporter
import font.FontHelper
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.PlayStateEvent
import prefs.SpHelper
import settings.SettingsHolder

class PlayerFunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Detail of the bound resource; the comment, more and skip actions do nothing while it is
     * null.
     */
    private var resourceDetail: ResourceDetail? = null
    private var chapterItem: ResourceChapterItem? = null
    private var commentCount: Long = 0L
    private var countDownTimer: CountDownHelper? = null
    private var skipDialog: SkipHeadTailDialog? = null
    /**
     * True from the moment the effect fragment is committed until that fragment is destroyed; it
     * stops a pending request from opening a second copy.
     */
    private var effectFragmentOpen = false
    private var effectSupported = false
    /**
     * Set by updateEffectIcon when the playing item is marked offline; while true,
     * showEffectFragment only shows a toast.
     */
    private var offlineResource = false
    /**
     * Marks a received QualityEffectEvent that is waiting for playback to start before the effect
     * fragment is opened.
     */
    private var effectEventPending = false

    private var resourceType: Int = -1
    private var resourceId: Long = -1L

    /**
     * Evaluated once and cached, so a change in the device rule after the first read is not picked
     * up by this view.
     */
    private val lazyEnabled by lazy {
        DeviceUtil.shouldHideComment()
    }

    private val disposables = CompositeDisposable()

    /**
     * Last colour string given to applyIconColor, passed on to the effect and more-operation
     * sheets; empty after resetIconColors.
     */
    private var iconColor = ""
    private val binding = LayoutMediaplayerFunctionBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * The timer must exist before restoreClockState runs, because the clock methods use null-safe
     * calls and would silently skip the countdown if it were still null.
     */
    init {
        FontHelper.setNumberTypeface(context, binding.tvCommentCount)
        initCountDownTimer()
        restoreClockState()
        binding.ivClock.setOnClickListener(this)
        binding.ivMore.setOnClickListener(this)
        binding.ivComment.setOnClickListener(this)
        binding.ivLgtw.setOnClickListener(this)
        binding.ivEffect.setOnClickListener(this)
        binding.tvClock.setOnClickListener(this)
        binding.tvMore.setOnClickListener(this)
        binding.tvComment.setOnClickListener(this)
        binding.tvLgtw.setOnClickListener(this)
        binding.tvEffect.setOnClickListener(this)
        reportButtonExposure()
    }

    /**
     * Returns null when the view is not hosted by MediaPlayerActivity or that activity is
     * finishing, so every sheet opener exits early instead of touching its fragment manager.
     */
    private fun getActivity(): MediaPlayerActivity? {
        val activity = context as? MediaPlayerActivity
        return activity?.takeIf { !it.isFinishing }
    }

    fun setEffectSelected(selected: Boolean) {
        binding.ivEffect.isSelected = selected
    }

    fun getEffectView(): View = binding.ivEffect

    /**
     * Returns without doing anything when there is no usable activity or when
     * DensityUtil.isFastClick(200) reports a repeated click. Callers such as the PlayStateEvent
     * handler read effectFragmentOpen afterwards to learn whether the fragment was actually
     * committed.
     */
    fun showEffectFragment() {
        val act = getActivity() ?: return
        if (!DensityUtil.isFastClick(200)) {
            if (offlineResource) {
                ToastUtil.show(AppContextHolder.getContext().getString(R.string.download_offline_res_unsupport_online_effect))
                return
            }
            effectFragmentOpen = true
            val currentItem = PlayingChapterHolder.getPlayingChapter()
            val parentId = currentItem?.parentId ?: 0L
            // Only parentType 2 is passed through; any other value, including a missing chapter,
            // is sent as 1.
            val parentType = if (currentItem?.parentType == 2) 2 else 1
            val sourceId = currentItem?.tmeId ?: 0L
            val chapterId = currentItem?.chapterId ?: 0L
            val fragment = QualityEffectFragment.newInstance(
                true, parentId, parentType, sourceId, chapterId, iconColor
            )
            // The observer clears both flags when the fragment is destroyed, so a later request
            // can open it again, and it removes itself so it does not outlive that fragment.
            fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    effectFragmentOpen = false
                    effectEventPending = false
                    owner.lifecycle.removeObserver(this)
                }
            })
            act.supportFragmentManager.beginTransaction()
                .add(fragment, "QualityEffectFragment")
                .commitAllowingStateLoss()
        }
    }

    /**
     * Cancels any running countdown first so a pending tick cannot overwrite the chapter label.
     */
    fun showChapterClock(chapterNum: String) {
        countDownTimer?.cancel()
        binding.tvClock.visibility = VISIBLE
        binding.tvClock.text = resources.getString(R.string.listen_player_clock_n_chapter, chapterNum)
    }

    /**
     * Takes an absolute wall-clock end time and restarts the timer with the remaining duration;
     * for example, an end time 90000 ms from now starts a 90-second countdown.
     */
    fun showCountdownClock(timeMillis: Long) {
        countDownTimer?.cancel()
        countDownTimer?.setMillisInFuture(timeMillis - System.currentTimeMillis())
        countDownTimer?.start()
    }

    fun resetClockText() {
        binding.tvClock.text = "定时"
        countDownTimer?.cancel()
    }

    /**
     * Mode 1 is a timed sleep with a stored end time, and mode 2 stops after a stored number of
     * chapters. A missing or expired value in either mode, or any other mode, falls back to the
     * default label with the timer cancelled.
     */
    fun restoreClockState() {
        val sp = SettingsHolder.getInstance().getPreferences()
        when (sp.getInt(KeyValueStore.SpKeys.SLEEP_MODE, 0)) {
            1 -> {
                val endTime = sp.getLong(KeyValueStore.SpKeys.SLEEP_END_TIME, 0L)
                if (endTime - System.currentTimeMillis() > 0L) {
                    showCountdownClock(endTime)
                } else {
                    resetClockText()
                }
            }
            2 -> {
                val chapterNum = sp.getInt(KeyValueStore.SpKeys.SLEEP_CHAPTER_COUNT, 0)
                if (chapterNum > 0) {
                    showChapterClock("${chapterNum}集")
                } else {
                    resetClockText()
                }
            }
            else -> resetClockText()
        }
    }

    /**
     * All three comment views follow the same cached flag, so the count text is hidden together
     * with the icon.
     */
    fun updateCommentVisibility() {
        val hidden = isCommentHidden()
        binding.ivComment.visibility = if (hidden) GONE else VISIBLE
        binding.tvCommentCount.visibility = if (hidden) GONE else VISIBLE
        binding.tvComment.visibility = if (hidden) GONE else VISIBLE
    }

    /**
     * Stores the colour and tints every icon and label, including the comment count.
     */
    fun applyIconColor(color: String) {
        iconColor = color
        binding.ivClock.applyTint(color)
        binding.ivMore.applyTint(color)
        binding.ivComment.applyTint(color)
        binding.ivLgtw.applyTint(color)
        binding.ivEffect.applyTint(color)
        binding.tvClock.applyTextColor(color)
        binding.tvMore.applyTextColor(color)
        binding.tvComment.applyTextColor(color)
        binding.tvLgtw.applyTextColor(color)
        binding.tvEffect.applyTextColor(color)
        binding.tvCommentCount.applyTextColor(color)
    }

    /**
     * Stores what the sheets need and then refreshes visibility and the effect icon; it should be
     * called before the first click that depends on resourceDetail.
     */
    fun bindResource(
        type: Int, id: Long, detail: ResourceDetail?, chapter: ResourceChapterItem?
    ) {
        resourceType = type
        resourceId = id
        resourceDetail = detail
        chapterItem = chapter
        refreshLayout()
    }

    /**
     * -1 as an ARGB int is opaque white, so the labels go back to white while the icons lose their
     * tint.
     */
    fun resetIconColors() {
        iconColor = ""
        binding.ivClock.clearColorFilter()
        binding.ivMore.clearColorFilter()
        binding.ivComment.clearColorFilter()
        binding.ivLgtw.clearColorFilter()
        binding.ivEffect.clearColorFilter()
        binding.tvClock.setTextColor(-1)
        binding.tvMore.setTextColor(-1)
        binding.tvComment.setTextColor(-1)
        binding.tvLgtw.setTextColor(-1)
        binding.tvEffect.setTextColor(-1)
        binding.tvCommentCount.setTextColor(-1)
    }

    fun showSleepSettingDialog() {
        val act = getActivity() ?: return
        SleepSettingBottomSheetFragment.newInstance().show(
            act.supportFragmentManager, "SleepSettingBottomSheetFragment"
        )
    }

    /**
     * Throttled to one open per 1000 ms. It passes the count last stored by setCommentCount, which
     * stays 0 when comments are hidden.
     */
    fun showCommentSheet() {
        if (DensityUtil.isFastClick(1000)) return
        val act = getActivity() ?: return
        resourceDetail?.let {
            val fragment = PlayerCommentSheetFragment.newInstance(
                resourceType, commentCount, it, 0
            )
            act.supportFragmentManager.beginTransaction()
                .add(fragment, "PlayerCommentSheetFragmentV4")
                .commitAllowingStateLoss()
        }
    }

    fun onEffectClicked() {
        showEffectFragment()
        reportEffectSwitch()
    }

    /**
     * Forwards the current chapter, which may be null, together with the current icon colour.
     */
    fun showMoreOperation() {
        if (resourceDetail == null) return
        val act = getActivity() ?: return
        MoreOperationBottomSheetFragment.newInstance(
            resourceType,
            resourceDetail!!,
            chapterItem,
            iconColor
        ).show(act.supportFragmentManager, "MoreOperationBottomSheetFragment")
    }

    /**
     * A new dialog is built on each call and kept in skipDialog, so isSkipDialogShowing reports
     * only the most recent one.
     */
    fun showSkipHeadTail() {
        val detail = resourceDetail ?: return
        skipDialog = SkipHeadTailDialog(
            context,
            resourceType,
            detail.id,
            detail.openingDuration,
            detail.endingDuration,
            R.style.style_dialog_bottom
        )
        skipDialog?.show()
    }

    /**
     * The registration check prevents a duplicate registration if the view is attached again. The
     * sticky check then marks a pending effect request left over from before the attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        checkStickyEvent()
    }

    /**
     * Each icon and its text label lead to the same action, and the collector calls bracket the
     * handling.
     */
    override fun onClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        when (v.id) {
            R.id.iv_more, R.id.tv_more -> showMoreOperation()
            R.id.iv_lgtw, R.id.tv_lgtw -> showSkipHeadTail()
            R.id.iv_effect, R.id.tv_effect -> onEffectClicked()
            R.id.iv_comment, R.id.tv_comment -> showCommentSheet()
            R.id.iv_clock, R.id.tv_clock -> showSleepSettingDialog()
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * Cancels the timer and clears both effect flags together with unregistering, so a re-attached
     * view starts with no pending request.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        disposables.clear()
        effectEventPending = false
        effectFragmentOpen = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun checkStickyEvent() {
        val sticky = EventBus.getDefault().getStickyEvent(QualityEffectEvent::class.java)
        if (sticky != null) effectEventPending = true
    }

    /**
     * isBook is 1 only for a playing chapter with parentType 0, and the xor flips it: parentType 0
     * reports media type 0, while any other type or no chapter at all reports 1. The element value
     * reflects the effect icon's current selection.
     */
    fun reportEffectSwitch() {
        val currentItem = PlayingChapterHolder.getPlayingChapter()
        val isBook = if (currentItem != null && currentItem.parentType == 0) 1 else 0
        val params = mapOf(
            "lr_media_type" to (isBook xor 1),
            "lr_media_id" to (currentItem?.parentId ?: 0L),
            "lr_element_val" to if (binding.ivEffect.isSelected) 1 else 0
        )
        val info = ViewReportInfo(binding.ivEffect, "sound_effect_switch", null, params)
        ExposureReporter.getTracker().reportView(info)
    }

    fun reportButtonExposure() {
        val manager = ExposureReporter
        manager.getTracker().bindElement(NoArgumentsInfo(binding.ivClock, "timer_button", false))
        manager.getTracker().bindElement(NoArgumentsInfo(binding.ivMore, "more_button", false))
        manager.getTracker().bindElement(NoArgumentsInfo(binding.ivLgtw, "skip_button", false))
    }

    /**
     * Returns without storing the count when comments are hidden. A positive count switches to the
     * "has comment" icon and shows the formatted number; zero or less keeps the label's space with
     * INVISIBLE and shows the empty icon.
     */
    fun setCommentCount(count: Long) {
        if (isCommentHidden()) return
        commentCount = count
        if (count > 0L) {
            binding.ivComment.setImageResource(R.drawable.player_has_comment)
            binding.tvCommentCount.text = formatCommentCount(count)
            binding.tvCommentCount.visibility = VISIBLE
        } else {
            binding.tvCommentCount.text = ""
            binding.ivComment.setImageResource(R.drawable.player_no_comment)
            binding.tvCommentCount.visibility = INVISIBLE
        }
        ExposureReporter.getTracker().bindElement(NoArgumentsInfo(binding.ivComment, "comment_button", false))
    }

    /**
     * Enabled views get 0.6 alpha and disabled ones 0.3. A later updateEffectIcon sets its own
     * alpha on the effect views, so whichever of the two runs last decides their look.
     */
    fun setEnableAndAlpha(enable: Boolean) {
        binding.ivClock.isEnabled = enable
        binding.tvClock.isEnabled = enable
        binding.ivLgtw.isEnabled = enable
        binding.tvLgtw.isEnabled = enable
        binding.ivComment.isEnabled = enable
        binding.tvComment.isEnabled = enable
        binding.ivMore.isEnabled = enable
        binding.tvMore.isEnabled = enable
        binding.ivEffect.isEnabled = enable
        binding.tvEffect.isEnabled = enable
        val alpha = if (enable) 0.6f else 0.3f
        binding.ivClock.alpha = alpha
        binding.tvClock.alpha = alpha
        binding.ivLgtw.alpha = alpha
        binding.tvLgtw.alpha = alpha
        binding.ivComment.alpha = alpha
        binding.tvComment.alpha = alpha
        binding.tvCommentCount.alpha = alpha
        binding.ivMore.alpha = alpha
        binding.tvMore.alpha = alpha
        binding.ivEffect.alpha = alpha
        binding.tvEffect.alpha = alpha
    }

    /**
     * Only the clock, skip, comment and more icons and labels are resized; the effect icon and its
     * label keep their layout sizes.
     */
    fun setUiAdapter(iconSize: Double, textSize: Float) {
        setIconSize(binding.ivClock, iconSize)
        setIconSize(binding.ivLgtw, iconSize)
        setIconSize(binding.ivComment, iconSize)
        setIconSize(binding.ivMore, iconSize)
        binding.tvClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvLgtw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        binding.tvMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    /**
     * Runs the effect icon update in the background, so the effect selection can arrive after the
     * root layout is already visible.
     */
    fun refreshLayout() {
        updateCommentVisibility()
        updateEffectIcon()
        binding.layoutRoot.visibility = VISIBLE
    }

    /**
     * Reads the playing item off the main thread and updates views on Main. For a downloaded item,
     * the icon is selected only when the chapter has a config scope and the stored effect item has
     * a non-zero type. Otherwise the selection is worked out from the item's "effect" extra.
     */
    fun updateEffectIcon() {
        backgroundScope().launchSafely {
            val playMusic = PlayingChapterHolder.getPlayingMusicItem()
            withContext(Dispatchers.Main) {
                binding.ivEffect.visibility = VISIBLE
                binding.tvEffect.visibility = VISIBLE
                val downloaded = QualityEffectUtils.isItemDownloaded(playMusic)
                if (downloaded) {
                    effectSupported = true
                    val music = PlayingChapterHolder.getPlayingMusicItem()
                    val detail = music?.data
                    val chapter = detail as? ResourceChapterItem
                    var selected = false
                    if (chapter != null) {
                        val scope = QualityEffectConfigManager.getChapterScope(chapter)
                        if (scope != QualityEffectConfigManager.ConfigStoreScope.NONE) {
                            val json = SpHelper.getString("selected_effect_item", "")
                            val effectItem = JsonSerializer().fromJson(json, QualityEffectItem::class.java)
                            if (effectItem != null && effectItem.type != 0) selected = true
                        }
                    }
                    binding.ivEffect.isSelected = selected
                    // An onlineState of 1 dims the effect views to 0.2 and makes later effect
                    // clicks show only the offline toast.
                    if (music != null && music.extraMap["onlineState"] == 1) {
                        offlineResource = true
                        binding.ivEffect.alpha = 0.2f
                        binding.tvEffect.alpha = 0.2f
                    } else {
                        offlineResource = false
                        binding.ivEffect.alpha = 1.0f
                        binding.tvEffect.alpha = 0.6f
                    }
                } else {
                    effectSupported = false
                    val json = SpHelper.getString("selected_effect_item", "")
                    val effectItem = JsonSerializer().fromJson(json, QualityEffectItem::class.java)
                    val music = PlayingChapterHolder.getPlayingMusicItem()
                    // Without an Int "effect" extra, the method leaves the selection as it was and
                    // reports nothing.
                    val effectVal = music?.extraMap?.get("effect") as? Int ?: return@withContext
                    // The stored item maps to an expected value: a sleep effect expects 1, any of
                    // the five sound-style effects expects 0, and any other item expects its own
                    // type. For example, a stored sleep effect with "effect" = 1 selects the icon,
                    // while "effect" = 0 clears it.
                    var targetType: Int? = null
                    if (effectItem != null && effectItem.isSleepEffect) {
                        targetType = 1
                    } else if (effectItem != null && effectItem.isSoundSuperEffect || effectItem != null && effectItem.isSoundTheaterEffect || effectItem != null && effectItem.isSoundOpenEffect || effectItem != null && effectItem.isSoundWarmSoftEffect || effectItem != null && effectItem.isSoundSurround3DEffect) {
                        targetType = 0
                    } else if (effectItem != null) {
                        targetType = effectItem.type
                    }
                    binding.ivEffect.isSelected = effectItem != null && targetType != null && effectVal == targetType
                    reportEffectSwitch()
                }
            }
        }
    }

    /**
     * Converts the dp size to pixels for both width and height and reassigns the params, so the
     * new size is applied on the next layout.
     */
    fun setIconSize(view: View, size: Double) {
        val params = view.layoutParams
        params.width = DensityUtil.dp2px(AppContextHolder.getContext(), size)
        params.height = DensityUtil.dp2px(AppContextHolder.getContext(), size)
        view.layoutParams = params
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateEvent) {
        // A pending effect request opens the fragment only once playback is playing and no effect
        // fragment is open. Once it has opened, the sticky event is removed so the next attach,
        // through checkStickyEvent or sticky delivery, does not mark it pending again.
        if (event.isPlaying() && effectEventPending && !effectFragmentOpen) {
            showEffectFragment()
            if (effectFragmentOpen) {
                effectEventPending = false
                val sticky = EventBus.getDefault().getStickyEvent(QualityEffectEvent::class.java)
                if (sticky != null) EventBus.getDefault().removeStickyEvent(sticky)
            }
        }
    }

    /**
     * Sticky delivery means an event posted before this view registered still sets the pending
     * flag on attach.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QualityEffectEvent) {
        effectEventPending = true
    }

    /**
     * Only clears the selection highlight; the pending and open flags are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QualityStopEvent) {
        binding.ivEffect.isSelected = false
    }

    fun isCommentHidden(): Boolean = lazyEnabled

    fun isSkipDialogShowing(): Boolean = skipDialog?.isShowing ?: false

    /**
     * Goes through onClick, so the 1000 ms throttle and the null-detail check in showCommentSheet
     * still apply.
     */
    fun performCommentClick() {
        binding.ivComment.performClick()
    }

    /**
     * Each tick shows the remaining whole seconds as minutes and seconds; for example, 125000 ms
     * gives 125 seconds, shown as "02:05". A tick under one second leaves the previous text, and
     * finishing restores the default label.
     */
    fun initCountDownTimer() {
        countDownTimer = object : CountDownHelper(0, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                if (seconds > 0L) {
                    binding.tvClock.visibility = VISIBLE
                    binding.tvClock.text = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
                }
            }

            override fun onFinish() {
                binding.tvClock.text = "定时"
            }
        }
    }

    /**
     * Counts above 999 are capped, so 1000 shows "999+" while 999 shows "999".
     */
    fun formatCommentCount(count: Long): String =
        if (count > 999L) "999+" else count.toString()
}
