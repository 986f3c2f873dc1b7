/*
 * Runs the player's row of function buttons: download, sleep timer, playback speed, background
 * sound and more options. It keeps their icons and spacing in line with the current chapter.
 * setData stores the resource, chapter and source type, replaces the subscription container and
 * starts a download-state lookup. Lookups run through AppExecutors and post their answers to
 * functionHandler on the main looper, where handleMessage updates the views. A download-state
 * answer refreshes the sleep display, picks a four- or five-button layout and may start a
 * background-sound lookup that then shows ivSound. Download clicks go through permission, purchase
 * and network gates before a download starts and its mission is watched through mediaId.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.widget

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.commonlib.AppExecutors
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.CountDownTimer
import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.commonlib.utils.ListUtils
import dalsanex.ixrovik.commonlib.utils.NetworkUtil
import dalsanex.ixrovik.commonlib.utils.PreferenceHelper
import dalsanex.ixrovik.commonlib.utils.StrategyUtil
import dalsanex.ixrovik.commonlib.utils.StringUtil
import dalsanex.ixrovik.commonlib.utils.SystemUtil
import dalsanex.ixrovik.commonlib.utils.ToastUtil
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.lib.download.entity.DownloadEvent
import dalsanex.ixrovik.listen.account.utils.AccountHelper
import dalsanex.ixrovik.listen.book.controller.helper.BookPurchaseHelper
import dalsanex.ixrovik.listen.book.controller.helper.ChapterListHelper
import dalsanex.ixrovik.listen.book.controller.helper.DownloadDialogHelper
import dalsanex.ixrovik.listen.book.controller.helper.DownloadHelper
import dalsanex.ixrovik.listen.book.data.DataConverter
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.VipManager
import dalsanex.ixrovik.listen.common.utils.BgSoundChapterUtil
import dalsanex.ixrovik.listen.common.utils.PlaybackSpeedUtil
import dalsanex.ixrovik.listen.databinding.LayoutMediaplayerFunction3Binding
import dalsanex.ixrovik.listen.mediaplayer3.ui.activity.MediaPlayerActivity3
import dalsanex.ixrovik.listen.mediaplayer3.ui.fragment.MoreOperationBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer3.ui.fragment.SleepSettingBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer3.ui.fragment.SpeedSettingBottomSheetFragment
import dalsanex.ixrovik.listen.setting.util.SleepSettingUtil
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R
import com.kuwo.analytics.utils.KWNetworkUtil
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import database.DataManager
import downloadrecord.DownloadRecordManager
import downloadtask.DownloadManager
import entity.ChapterConverter
import font.FontHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import module.ModuleTypes
import navigation.Navigator
import parser.NumberParser
import permission.PermissionHelper
import report.ReportHelper
import youngmode.YoungModeHelper

class MediaPlayerFunctionView3
    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0,
    ) : FrameLayout(context, attributeSet, defStyle), View.OnClickListener {
        // This is lazy because handlerCallback is declared further down, and Kotlin initializes it
        // only after the init block. Touching functionHandler inside init would therefore build
        // the Handler with a null callback. Messages it gets are handled on the main thread
        // whatever thread sent them.
        private val functionHandler by lazy { Handler(Looper.getMainLooper(), handlerCallback) }

        private var resourceDetail: ResourceDetail? = null
        // Stays -1 until setData. Every branch that tests it checks for 0 only, so -1 takes the
        // same strings and report names as any non-zero type.
        private var sourceType = -1
        // Stays -1 until setData. Reports send it as text, so an unset id is reported as "-1".
        private var resourceId = -1L
        private var chapterItem: ResourceChapterItem? = null
        // This is the mission id of the chapter last passed to findDownloadRecord.
        // checkDownloadState observes it and loadDownloadRecordPair queries it, so a
        // findDownloadRecord call must come before either.
        private var mediaId: String? = null
        // Stays null until the first setData. Every add goes through ?., so subscriptions made
        // before then are not kept here for later disposal.
        private var disposables: CompositeDisposable? = null
        // This is internal so that DownloadStateConsumer in the same module can change ivDown,
        // ivSound and the layout.
        internal val binding: LayoutMediaplayerFunction3Binding

        init {
            // Passing true attaches the inflated layout directly to this FrameLayout.
            binding = LayoutMediaplayerFunction3Binding.inflate(LayoutInflater.from(context), this, true)
            binding.ivDown.setOnClickListener(this)
            binding.ivClock.setOnClickListener(this)
            binding.ivMore.setOnClickListener(this)
            binding.ivSpeed.setOnClickListener(this)
            binding.ivSound.setOnClickListener(this)
            FontHelper.applyFont(context, binding.tvClock)
            FontHelper.applyFont(context, binding.tvSpeed)
            // Only four buttons get a fixed element binding here. ivSound is bound with
            // per-chapter parameters in handleMessage and onClick instead.
            val reporter = EventReport.elementReporter()
            reporter.bindElement(NoArgumentsInfo(binding.ivClock, "timer_button", false))
            reporter.bindElement(NoArgumentsInfo(binding.ivMore, "more_button", false))
            reporter.bindElement(NoArgumentsInfo(binding.ivDown, "download_button", false))
            reporter.bindElement(NoArgumentsInfo(binding.ivSpeed, "speed_button", false))
            // Seeds the label with the stored speed, passed through the same format resource that
            // the speed sheet's listener uses.
            updateSpeedText(PlaybackSpeedUtil.getSpeed().toString())
        }

        // Must be called for each new chapter before the buttons are useful. startDownload, the
        // reports and the background-sound paths all read the fields set here.
        fun setData(
            type: Int,
            id: Long,
            detail: ResourceDetail?,
            chapter: ResourceChapterItem?,
        ) {
            // Disposing first stops mission observers added for the previous chapter, so their
            // completion events cannot repaint ivDown for the new one.
            disposables?.dispose()
            disposables = CompositeDisposable()
            sourceType = type
            resourceId = id
            resourceDetail = detail
            chapterItem = chapter
            // The record lookup is handed to AppExecutors. Its answer comes back as a
            // MSG_DOWNLOAD_STATE message, not as a return value.
            AppExecutors.getInstance().execute { queryDownloadState() }
        }

        // Enabled buttons always get alpha 0.72, whatever alpha is passed. Disabled ones get
        // alpha, for example setEnable(false) gives 0.3 and setEnable(false, 0.5f) gives 0.5. The
        // two labels share the alpha but keep their enabled state.
        fun setEnable(
            enable: Boolean,
            alpha: Float = 0.3f,
        ) {
            binding.ivDown.isEnabled = enable
            binding.ivClock.isEnabled = enable
            binding.ivMore.isEnabled = enable
            binding.ivSpeed.isEnabled = enable
            binding.ivSound.isEnabled = enable
            val realAlpha = if (enable) 0.72f else alpha
            binding.ivDown.alpha = realAlpha
            binding.ivClock.alpha = realAlpha
            binding.tvClock.alpha = realAlpha
            binding.ivMore.alpha = realAlpha
            binding.ivSpeed.alpha = realAlpha
            binding.tvSpeed.alpha = realAlpha
            binding.ivSound.alpha = realAlpha
        }

        // Posts the current background-sound state as 1 (playing or nothing stored) or 0 (stored
        // as off). A null chapterItem hands 0 ids to the BgSoundChapterUtil resolvers.
        private fun queryBgSoundState() {
            // Drops a toggle still waiting in the queue, so two quick lookups lead to a single
            // applyBgSound.
            functionHandler.removeMessages(MSG_SOUND_CHANGE)
            val bgSound =
                DataManager.getInstance()
                    .queryBgSoundInfo(
                        BgSoundChapterUtil.resolveParentId(chapterItem?.parentId ?: 0, chapterItem),
                        BgSoundChapterUtil.resolveChapterId(chapterItem?.chapterId ?: 0, chapterItem),
                    )
            // No stored setting means the background sound is currently playing
            if (bgSound?.playBgSound() ?: true) {
                functionHandler.obtainMessage(MSG_SOUND_CHANGE, 1).sendToTarget()
            } else {
                functionHandler.obtainMessage(MSG_SOUND_CHANGE, 0).sendToTarget()
            }
        }

        // A record whose flag equals 10605 counts as completed. No record, or any other flag,
        // posts false.
        private fun queryDownloadState() {
            val record = findDownloadRecord(chapterItem)
            val isDownloadCompleted = record != null && record.flag == 10605
            // Removing older pending answers keeps only the latest result for display when setData
            // runs twice in a row.
            functionHandler.removeMessages(MSG_DOWNLOAD_STATE)
            functionHandler.obtainMessage(MSG_DOWNLOAD_STATE, isDownloadCompleted).sendToTarget()
        }

        // Returning true marks every message as handled, including unknown what values, which are
        // ignored.
        private fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_SOUND_CHANGE -> {
                    // obj is the Int from queryBgSoundState and stands for the state before the
                    // toggle. The tag is set to the state after it, so 1 leaves the tag false, and
                    // applyBgSound then receives the same 1.
                    val bgSoundEnabled = msg.obj as Int
                    if (bgSoundEnabled == 1) {
                        binding.ivSound.tag = false
                        ToastUtil.showText(resources.getString(R.string.mediaplayer_closing_bg_sound))
                    } else {
                        binding.ivSound.tag = true
                        ToastUtil.showText(resources.getString(R.string.mediaplayer_opening_bg_sound))
                    }
                    applyBgSound(bgSoundEnabled)
                }

                MSG_SOUND_STATE -> {
                    // obj is the Boolean from refreshBgSoundState. It is stored as the tag so that
                    // onClick can report the opposite value when ivSound is tapped.
                    val enabled = msg.obj == true
                    binding.ivSound.tag = msg.obj
                    binding.ivSound.setImageResource(if (enabled) R.drawable.icon_player_background_music_on else R.drawable.icon_player_background_music_off)
                    binding.ivSound.visibility = View.VISIBLE
                    // Re-scans the page so the now-visible ivSound can be reported, then binds its
                    // parameters. parentType 2 is reported as media type "1" and anything else as
                    // "0".
                    EventReport
                        .pageReporter()
                        .traversePage(binding.ivSound)
                    EventReport
                        .elementReporter()
                        .bindElementParams(
                            binding.ivSound,
                            "bg_sound_button",
                            mapOf(
                                "lr_media_id" to chapterItem?.parentId.toString(),
                                "lr_media_type" to if (chapterItem?.parentType == 2) "1" else "0",
                                "lr_element_val" to if (enabled) "1" else "0"
                            )
                        )
                }

                MSG_DOWNLOAD_STATE -> {
                    val isDownloaded =
                        msg.obj == true
                    // The icon is set from the lookup alone. refreshSleepState and the button
                    // count follow in the same pass.
                    binding.ivDown.setImageResource(if (isDownloaded) R.drawable.icon_player_downloaded else R.drawable.icon_player_download)
                    refreshSleepState()
                    // Five buttons shrink to four whenever ivSound is hidden, and
                    // adjustButtonLayout adds the 60dp side margins only for 4. For example, a
                    // downloaded chapter gives handleDownloadRemoval(5, true) = 4.
                    adjustButtonLayout(handleDownloadRemoval(5, isDownloaded))
                    // clFunction is made visible only here, after the first download-state answer
                    // arrives.
                    binding.clFunction.visibility = View.VISIBLE
                    updateMoreRedPoint()
                }
            }
            return true
        }

        // Hides ivSound and returns total - 1 when the chapter is downloaded, or when chapterItem
        // has no removable background sound or is null. Otherwise it keeps total and starts a
        // lookup that will show ivSound.
        private fun handleDownloadRemoval(
            total: Int,
            isDownloaded: Boolean,
        ): Int {
            if (isDownloaded) {
                binding.ivSound.visibility = View.GONE
                return total - 1
            }
            if (chapterItem?.hasRemoveBgs() == true) {
                // The count stays at total because the MSG_SOUND_STATE answer makes ivSound
                // visible later.
                AppExecutors.getInstance().execute { refreshBgSoundState() }
            } else {
                binding.ivSound.visibility = View.GONE
                return total - 1
            }
            return total
        }

        // Only reached after handleDownloadRemoval saw chapterItem?.hasRemoveBgs() return true,
        // which required a non-null chapterItem at that moment. A missing stored setting posts
        // true.
        private fun refreshBgSoundState() {
            val record =
                DataManager.getInstance()
                    .queryBgSoundInfo(
                        BgSoundChapterUtil.resolveParentId(chapterItem!!.parentId, chapterItem),
                        BgSoundChapterUtil.resolveChapterId(chapterItem!!.chapterId, chapterItem),
                    )
            functionHandler.removeMessages(MSG_SOUND_STATE)
            functionHandler.obtainMessage(MSG_SOUND_STATE, record?.playBgSound() ?: true).sendToTarget()
        }

        // The click is reported before the checks. The sheet opens only when there is a resource
        // detail and the activity is not finishing.
        private fun showMoreMenu() {
            reportMoreClick()
            val detail = resourceDetail ?: return
            val activity = activity3 ?: return
            val fragment = MoreOperationBottomSheetFragment.newInstance(sourceType, detail, chapterItem)
            fragment.show(activity.supportFragmentManager, "MoreOperationBottomSheetFragment")
        }

        // A false result from KWNetworkUtil.c() shows the failure toast before the fast-click
        // check. ivSound stays disabled after this. In the shown code it is re-enabled only by
        // applyBgSound's failure path or by a caller through setSoundViewEnable.
        private fun toggleBgSound() {
            if (!KWNetworkUtil.c()) {
                ToastUtil.showText(resources.getString(R.string.mediaplayer_switch_bg_sound_failed))
                return
            }
            if (DimenUtils.isFastClick(1000L)) return
            setSoundViewEnable(false)
            AppExecutors.getInstance().execute { queryBgSoundState() }
        }

        // playBgSound 1 turns the background sound off, 0 turns it on
        private fun applyBgSound(playBgSound: Int) {
            // With no controller, or no current item, it shows the failure toast and re-enables
            // ivSound so the user can try again.
            val mediaController = PlayerManager.getInstance().getPlayerController()
            val currentItem = mediaController?.getCurrentMusicItem()
            if (currentItem == null) {
                ToastUtil.showText(resources.getString(R.string.mediaplayer_switch_bg_sound_failed))
                setSoundViewEnable(true)
                return
            }
            // Both extras are written on the current item before playback is stopped and
            // restarted.
            currentItem.extraMap["fromBgSoundClick"] = true
            currentItem.extraMap["playbgsound"] = playBgSound
            // The !! cannot fail here, because currentItem was non-null and came from
            // mediaController.
            mediaController!!.stop(false, true)
            mediaController.play(1)
        }

        private fun showSleepSettings() {
            reportSleepClick()
            // activity3 returns null while the activity is finishing, so no sheet is shown then.
            // The click was already reported.
            val activity = activity3 ?: return
            val fragment: DialogFragment = SleepSettingBottomSheetFragment()
            fragment.show(activity.supportFragmentManager, "SleepSettingBottomSheetFragment")
        }

        // Opening the sheet reports with an empty speed. Each selection reports again with the
        // formatted speed and also sets the player speed, parsed from the same string.
        private fun showSpeedSettings() {
            reportSpeedClick()
            val activity = activity3 ?: return
            val fragment = SpeedSettingBottomSheetFragment()
            fragment.setOnSpeedSelectedListener { speed: String ->
                updateSpeedText(speed)
                val mediaController = PlayerManager.getInstance().getPlayerController()
                mediaController?.setSpeed(NumberParser.parseFloat(speed), true)
                reportSpeedClick(fragment.resources.getString(R.string.listen_player_speed_num, speed))
            }
            fragment.show(activity.supportFragmentManager, "SpeedSettingBottomSheetFragment")
        }

        // Wraps the raw value in listen_player_speed_num. setSpeed, by contrast, writes its
        // argument unformatted.
        private fun updateSpeedText(speedValue: String) {
            binding.tvSpeed.text = resources.getString(R.string.listen_player_speed_num, speedValue)
        }

        // Runs the gates in a fixed order: data present, already downloaded, young mode,
        // KWNetworkUtil.c(), cantDown, early-listen strategy, purchase and pay type, then the
        // free-limit and VIP rules. Each refusal shows a toast and stops.
        internal fun startDownload() {
            val detail = resourceDetail
            val chapter = chapterItem
            if (detail == null || chapter == null) {
                // With no detail or chapter, it prints to standard output and shows no toast.
                java.lang.System.out.println("error：播放页，资源详情or章节无数据")
                return
            }
            val downloadRecord = findDownloadRecord(chapter)
            // Uses the same 10605 flag test as queryDownloadState. findDownloadRecord also
            // refreshes mediaId for the watchers started later.
            if (downloadRecord != null && downloadRecord.flag == 10605) {
                ToastUtil.showRes(R.string.mediaplayer_download_complete)
                return
            }
            if (YoungModeHelper.isYoungMode()) {
                ToastUtil.showRes(R.string.listen_toast_cannot_download_with_young_mode)
                return
            }
            if (!KWNetworkUtil.c()) {
                ToastUtil.showRes(R.string.listen_tips_cannot_download_without_internet)
                return
            }
            // cantDown 1 picks a book or program message by sourceType, and 2 has its own message.
            // Any other value continues.
            val cantDown = detail.cantDown.toInt()
            if (cantDown == 1) {
                ToastUtil.showRes(
                    if (sourceType == 0) R.string.listen_toast_cannot_download else R.string.listen_toast_program_cannot_download
                )
                return
            }
            if (cantDown == 2) {
                ToastUtil.showRes(R.string.listen_toast_cannot_download_1)
                return
            }
            val strategy = chapter.strategy
            val payType = chapter.payType
            // The stored copy of the chapter is read as well. The local chapterItem shadows the
            // field, and handleDownload and downloadCurrentChapter still use the field.
            val chapterEntity =
                DataManager.getInstance().queryChapter(chapter.parentType, chapter.parentId, chapter.chapterId)
            val chapterItem = chapterEntity?.let { ChapterConverter.toResourceChapterItem(it) }
            // Either the passed chapter or the stored copy having buy == 1 counts as bought.
            val isBuyAll = (chapter.buy == 1) || (chapterItem?.buy == 1)
            var purchased = isBuyAll
            val buyInfo = DataManager.getInstance().queryBuyInfo(AccountManager.getUserId(), chapter.parentType, chapter.parentId)
            // A buy record only counts when its buySections string is non-empty. Either "all" or a
            // parsed list containing this chapter's key marks it purchased.
            if (buyInfo != null && StringUtil.isNotEmpty(buyInfo.buySections())) {
                val sections = ChapterListHelper.parseSections(buyInfo.buySections())
                // Books (parentType 0) are matched by chapterSection, other parent types by
                // chapterId.
                val chapterId = if (chapter.parentType == 0) chapter.chapterSection.toLong() else chapter.chapterId
                if ("all" == buyInfo.buySections() || sections.contains(chapterId)) {
                    purchased = true
                }
            }
            // This check comes after the purchase lookup, so early-listen chapters are refused
            // even when already purchased.
            if (StrategyUtil.isVipEarlyListen(strategy) || StrategyUtil.isEarlyListen(strategy)) {
                ToastUtil.showRes(R.string.listen_chapters_vip_preempt_no_support_download)
                return
            }
            // Free chapters (payType 0) and purchased ones go straight to handleDownload.
            if (payType == 0 || purchased) {
                handleDownload(downloadRecord)
                return
            }
            // The else branch of messageRes always returns first, so the final toast is reached
            // only when freeLimit is true.
            val freeLimit = StrategyUtil.isFreeLimit(strategy)
            val messageRes =
                if (freeLimit) {
                    if (sourceType == 0) R.string.mediaplayer_freelimit_book_cannot_dowload else R.string.mediaplayer_freelimit_program_cannot_dowload
                } else {
                    // All three must hold to get past here: not listen-only-free, not restricted
                    // by BookPurchaseHelper, and no buy record with buyStatus 1. Otherwise the
                    // free-limit message is shown.
                    if (!StrategyUtil.isListenOnlyFree(strategy) &&
                        !BookPurchaseHelper.getInstance().isRestricted(chapter) &&
                        !(buyInfo != null && buyInfo.buyStatus() == 1)
                    ) {
                        // VIP-free chapters download only for VIPs. Limited-free ones are refused,
                        // and any other strategy downloads.
                        if (StrategyUtil.isVipFree(strategy)) {
                            if (VipManager.getInstance().isVip()) {
                                handleDownload(downloadRecord)
                            } else {
                                ToastUtil.showRes(R.string.mediaplayer_novip_cannot_dowload)
                            }
                        } else {
                            if (StrategyUtil.isLimitedFree(strategy)) {
                                ToastUtil.showRes(
                                    if (sourceType == 0) R.string.mediaplayer_freelimit_book_cannot_dowload else R.string.mediaplayer_freelimit_program_cannot_dowload
                                )
                            } else {
                                handleDownload(downloadRecord)
                            }
                        }
                        return
                    }
                    ToastUtil.showRes(
                        if (sourceType == 0) R.string.mediaplayer_freelimit_book_cannot_dowload else R.string.mediaplayer_freelimit_program_cannot_dowload
                    )
                    return
                }
            ToastUtil.showRes(messageRes)
        }

        // Assumes startDownload has already checked that chapterItem and resourceDetail are
        // non-null.
        private fun handleDownload(downloadRecord: DownloadAudioRecord?) {
            // A record flagged 10603 is restarted at once, skipping the chapter-count and network
            // checks below.
            if (downloadRecord != null && downloadRecord.flag == 10603) {
                DownloadManager.start(context, DataConverter.convertToDownloadAudioBean(resourceDetail, chapterItem!!, chapterItem!!.buy == 1))
                ToastUtil.showRes(R.string.mediaplayer_had_add_dowload_queue)
                // Posting onto ivDown runs checkDownloadState on the main thread, after the
                // current click finishes.
                binding.ivDown.post(checkDownloadRunnable)
                return
            }
            if (DownloadHelper.getChapterCount() <= 0) {
                ToastUtil.showRes(R.string.listen_chapter_zero)
                return
            }
            // When free traffic is enabled and the device is off Wi-Fi, the download starts and
            // Navigator opens, skipping the Wi-Fi-only preference.
            if (SystemUtil.isFreeTrafficEnabled() && !NetworkUtil.isWifi(context)) {
                downloadCurrentChapter()
                Navigator.open(context)
            } else if (!PreferenceHelper.getInstance().getBoolean(PreferenceHelper.Keys.DOWNLOAD_WIFI_ONLY, true) || NetworkUtil.isWifi(context)) {
                if (NetworkUtil.isWifi(context)) {
                    downloadCurrentChapter()
                    ToastUtil.showRes(R.string.mediaplayer_had_add_dowload_queue)
                } else if (DownloadHelper.isMobileDownloadAllowed()) {
                    downloadCurrentChapter()
                    ToastUtil.showRes(R.string.mediaplayer_had_add_dowload_queue)
                } else {
                    // Mobile data without prior consent needs confirmation. The confirm callback
                    // is the only place shown that stores that consent.
                    DownloadDialogHelper(context).showConfirmDialog { onDownloadQueued() }
                }
            } else {
                DownloadDialogHelper(context).showWifiOnlyDialog()
            }
        }

        // Storing the consent lets later mobile downloads skip the confirm dialog through
        // DownloadHelper.isMobileDownloadAllowed.
        private fun onDownloadQueued() {
            DownloadHelper.setMobileDownloadAllowed(true)
            downloadCurrentChapter()
            ToastUtil.showRes(R.string.mediaplayer_had_add_dowload_queue)
        }

        // Also stores the mission id in mediaId as a side effect. A null item builds the id from
        // zeros.
        private fun findDownloadRecord(item: ResourceChapterItem?): DownloadAudioRecord? {
            mediaId = DownloadAudioBean.createMissionId(item?.parentType ?: 0, item?.parentId ?: 0L, item?.chapterId ?: 0L)
            return DownloadRecordManager.getInstance(context).queryRecord(mediaId)
        }

        private fun showBgSoundTip() {
            val shown = PreferenceHelper.getInstance().getBoolean(SHOW_KEY_BG_SOUND, false)
            val shouldShow = chapterItem?.hasRemoveBgs() == true && !shown
            if (shouldShow && binding.ivSound.visibility == VISIBLE) {
                binding.tvBgSoundTip.visibility = VISIBLE
                postDelayed(hideBgSoundTipRunnable, 2000L)
            }
        }

        private fun hideBgSoundTip() {
            PreferenceHelper.getInstance().putBoolean(SHOW_KEY_BG_SOUND, true)
            binding.tvBgSoundTip.visibility = GONE
        }

        // The red point shows until the more button has been tapped once, because that tap stores
        // SHOW_KEY_MORE as true.
        private fun updateMoreRedPoint() {
            val shown = PreferenceHelper.getInstance().getBoolean(SHOW_KEY_MORE, false)
            if (!shown) {
                binding.ivMoreRedPoint.visibility = VISIBLE
            }
        }

        override fun onClick(v: View) {
            // Each click is wrapped between EventCollector's before and after calls, including ids
            // that match no branch.
            EventCollector.getInstance().onViewClickedBefore(v)
            when (v.id) {
                R.id.iv_clock -> {
                    // Each button except ivSound has a 1000 ms fast-click guard here. ivSound's
                    // guard sits inside toggleBgSound, after the KWNetworkUtil.c() check.
                    if (!DimenUtils.isFastClick(1000L)) {
                        showSleepSettings()
                    }
                }

                R.id.iv_speed -> {
                    if (!DimenUtils.isFastClick(1000L)) {
                        showSpeedSettings()
                    }
                }

                R.id.iv_sound -> {
                    // The reported value is the opposite of the current tag. A tag of true reports
                    // "0", and a tag of false or null reports "1".
                    val wasEnabled = binding.ivSound.tag
                    EventReport
                        .elementReporter()
                        .bindElementParams(
                            binding.ivSound,
                            "bg_sound_button",
                            mapOf(
                                "lr_media_id" to chapterItem?.parentId.toString(),
                                "lr_media_type" to if (chapterItem?.parentType == 2) "1" else "0",
                                "lr_element_val" to if (wasEnabled == true) "0" else "1"
                            )
                        )
                    toggleBgSound()
                }

                R.id.iv_down -> {
                    if (!DimenUtils.isFastClick(1000L)) {
                        onDownloadClick()
                    }
                }

                R.id.iv_more -> {
                    if (!DimenUtils.isFastClick(1000L)) {
                        PreferenceHelper.getInstance().putBoolean(SHOW_KEY_MORE, true)
                        // INVISIBLE keeps the red point's space in the layout, unlike GONE.
                        binding.ivMoreRedPoint.visibility = INVISIBLE
                        showMoreMenu()
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(v)
        }

        // Stops the countdown, the posted runnables and the mission subscriptions. Pending
        // functionHandler messages stay queued, and only clearFunctionMessages removes them.
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            countDownTimer.cancel()
            removeCallbacks(checkDownloadRunnable)
            removeCallbacks(hideBgSoundTipRunnable)
            disposables?.dispose()
        }

        fun setSoundIcon(drawable: Int) {
            binding.ivSound.setImageResource(drawable)
        }

        // toggleBgSound turns this off, and onDownloadClick refuses downloads while it is off. So
        // the owner must turn it back on after a successful switch.
        fun setSoundViewEnable(enable: Boolean) {
            binding.ivSound.isEnabled = enable
        }

        // Sets the label verbatim, without the listen_player_speed_num format that updateSpeedText
        // applies.
        fun setSpeed(speed: String) {
            binding.tvSpeed.text = speed
        }

        // A null token removes every pending message and callback, so background answers still
        // queued never reach handleMessage.
        fun clearFunctionMessages() {
            functionHandler.removeCallbacksAndMessages(null)
        }

        // This must be assigned before functionHandler is first used. The lazy delegate ensures
        // that by reading it only at that first use.
        private val handlerCallback =
            Handler.Callback { msg: Message ->
                handleMessage(msg)
            }
        private val hideBgSoundTipRunnable =
            Runnable {
                hideBgSoundTip()
            }
        // It is created with 0 ms and only started from startSleepTimer, after setTime supplies
        // the real duration.
        private val countDownTimer: CountDownTimer =
            object : CountDownTimer(0L, 1000L) {
                override fun onFinish() {
                    binding.tvClock.text = ""
                    binding.tvClock.visibility = View.GONE
                    binding.ivClock.setImageResource(R.drawable.icon_player_clocking)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // For example, 125000 ms gives 125 s, shown as "02:05". Minutes are not
                    // capped, so 3725 s shows as "62:05", and the final sub-second tick keeps the
                    // previous text.
                    val seconds = millisUntilFinished / 1000
                    if (seconds > 0) {
                        binding.tvClock.text = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
                    }
                }
            }

        // The remaining time is worked out from the stored end time against the current clock.
        // Cancelling first ensures two countdowns never run at once.
        private fun startSleepTimer(targetMillis: Long) {
            countDownTimer.cancel()
            binding.tvClock.visibility = View.VISIBLE
            binding.ivClock.setImageResource(R.drawable.icon_player_clocking_affirm)
            countDownTimer.setTime(targetMillis - System.currentTimeMillis())
            countDownTimer.start()
        }

        private fun showSleepEpisodes(remaining: String) {
            // Cancelling stops any running countdown, so no tick can overwrite the episode text.
            countDownTimer.cancel()
            binding.tvClock.visibility = View.VISIBLE
            binding.ivClock.setImageResource(R.drawable.icon_player_clocking_affirm)
            binding.tvClock.text = remaining
        }

        private fun resetSleepTimer() {
            binding.tvClock.visibility = View.GONE
            binding.ivClock.setImageResource(R.drawable.icon_player_clocking)
            countDownTimer.cancel()
        }

        // It is posted after a download is queued. It reads context from the view itself.
        private val checkDownloadRunnable =
            Runnable {
                checkDownloadState(context)
            }

        // If ivSound is showing for a chapter with removable background sound, completion also
        // hides ivSound and narrows the layout. Otherwise only the download icon changes.
        private fun checkDownloadState(context: Context) {
            val needBg = chapterItem?.hasRemoveBgs() == true && binding.ivSound.visibility == VISIBLE
            if (needBg) {
                disposables?.add(
                    DownloadRecordManager.getInstance(context).observeMission(mediaId)
                        .observeOn(Schedulers.io())
                        .map { event ->
                            onDownloadEvent(context, event)
                        }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe { pair ->
                            onDownloadRecordPair(pair)
                        },
                )
            } else {
                disposables?.add(
                    DownloadRecordManager
                        .getInstance(context)
                        .observeMission(mediaId)
                        .subscribe { event: DownloadEvent ->
                            consumeDownloadEvent(event)
                        },
                )
            }
        }

        // Every event yields a pair. Only the completion flag 10605 triggers a record lookup, and
        // other flags carry a fresh empty record.
        private fun onDownloadEvent(
            context: Context,
            event: DownloadEvent,
        ): Pair<DownloadEvent, DownloadAudioRecord?> =
            if (event.flag == 10605) {
                loadDownloadRecordPair(context, event)
            } else {
                Pair(event, DownloadAudioRecord())
            }

        private fun loadDownloadRecordPair(
            context: Context,
            event: DownloadEvent,
        ): Pair<DownloadEvent, DownloadAudioRecord?> {
            val record = DownloadRecordManager.getInstance(context).queryRecord(mediaId)
            return Pair(event, record)
        }

        // Any completion event sets the downloaded icon. ivSound is hidden only when the
        // re-queried record's audioId equals the current chapter's id.
        private fun onDownloadRecordPair(pair: Pair<DownloadEvent, DownloadAudioRecord?>) {
            if (pair.first.flag == 10605) {
                binding.ivDown.setImageResource(R.drawable.icon_player_downloaded)
                if (chapterItem != null && pair.second?.audioId == chapterItem?.chapterId) {
                    binding.ivSound.visibility = GONE
                    adjustButtonLayout(4)
                }
            }
        }

        private fun consumeDownloadEvent(event: DownloadEvent) {
            if (event.flag == 10605) {
                binding.ivDown.setImageResource(R.drawable.icon_player_downloaded)
            }
        }

        // DownloadHelper's count is updated before the download starts. Both calls need
        // chapterItem to be non-null.
        private fun downloadCurrentChapter() {
            DownloadHelper.updateDownloadCount(1, 0)
            DownloadManager.start(context, DataConverter.convertToDownloadAudioBean(resourceDetail, chapterItem!!, chapterItem!!.buy == 1))
            binding.ivDown.post(checkDownloadRunnable)
        }

        // An empty record list leads to the backup-state query, with both consumers above. A
        // non-empty list, or an error, goes straight to startDownload, and onComplete does
        // nothing.
        private fun observeDownloadRecords() {
            disposables?.add(
                DownloadRecordManager.getInstance(context).queryAllRecords().subscribeWith(
                    object : DisposableObserver<List<DownloadAudioRecord>>() {
                        override fun onNext(list: List<DownloadAudioRecord>) {
                            if (ListUtils.isEmpty(list)) {
                                disposables?.add(
                                    AccountHelper
                                        .queryBackupState()
                                        .subscribe(
                                            DownloadStateConsumer(this@MediaPlayerFunctionView3),
                                            DownloadErrorConsumer(this@MediaPlayerFunctionView3),
                                        ),
                                )
                            } else {
                                startDownload()
                            }
                        }

                        override fun onError(e: Throwable) {
                            startDownload()
                        }

                        override fun onComplete() {
                        }
                    },
                ),
            )
        }

        // The click is reported first. Then the download is refused without feedback while ivSound
        // is disabled, for example while a background-sound switch is pending.
        private fun onDownloadClick() {
            reportDownloadClick()
            if (!binding.ivSound.isEnabled) return
            // Without write-storage permission, it requests write and read together. A denial does
            // nothing.
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED
            ) {
                // context is cast to Activity for the permission request.
                PermissionHelper
                    .getInstance()
                    .request(
                        context as Activity,
                        { result ->
                            if (result.granted) {
                                // After permission is granted, an enabled backup setting starts
                                // the download directly. Otherwise the record-list path is tried
                                // first.
                                if (isBackupEnabled()) {
                                    startDownload()
                                } else {
                                    observeDownloadRecords()
                                }
                            }
                        },
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                    )
            } else {
                startDownload()
            }
        }

        // Counts as on only for a stored value above 0. Nothing stored reads as -1, which means
        // off.
        private fun isBackupEnabled(): Boolean = PreferenceHelper.getInstance().getInt("download_auto_backup", -1) > 0

        // Only buttonType 4 spreads the chain inside, with 60dp margins on the speed and more
        // buttons. Any other value uses a plain spread with zero margins.
        internal fun adjustButtonLayout(buttonType: Int) {
            val speedParams = binding.ivSpeed.layoutParams as ConstraintLayout.LayoutParams
            speedParams.horizontalChainStyle = if (buttonType == 4) ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE else ConstraintLayout.LayoutParams.CHAIN_SPREAD
            speedParams.leftMargin = if (buttonType == 4) DimenUtils.dp2px(AppContextUtils.getApplication(), 60.0) else 0
            binding.ivSpeed.layoutParams = speedParams
            val moreParams = binding.ivMore.layoutParams as ConstraintLayout.LayoutParams
            moreParams.rightMargin = if (buttonType == 4) DimenUtils.dp2px(AppContextUtils.getApplication(), 60.0) else 0
            binding.ivMore.layoutParams = moreParams
        }

        // The cast throws unless the view sits in MediaPlayerActivity3. A finishing activity
        // yields null, so the callers skip showing sheets.
        private val activity3: MediaPlayerActivity3?
            get() {
                val activity = context as MediaPlayerActivity3
                return if (activity.isFinishing) null else activity
            }

        // Mode 1 shows a countdown to the stored end time, and mode 2 shows a stored episode
        // count. Any other mode, an end time already past, or a count of 0 resets the clock.
        private fun refreshSleepState() {
            when (SleepSettingUtil
                .getInstance()
                .getPreferences()
                .getInt(PreferenceHelper.Keys.SLEEP_MODE, 0)) {
                1 -> {
                    val endTime = SleepSettingUtil.getInstance().getPreferences().getLong(PreferenceHelper.Keys.SLEEP_END_TIME, 0L)
                    // For example, an end time 90000 ms ahead starts a 90 s countdown, while an
                    // end time of 0 resets.
                    if (endTime - System.currentTimeMillis() > 0) {
                        startSleepTimer(endTime)
                    } else {
                        resetSleepTimer()
                    }
                }

                2 -> {
                    val episodes = SleepSettingUtil.getInstance().getPreferences().getInt(PreferenceHelper.Keys.SLEEP_CHAPTER_COUNT, 0)
                    if (episodes > 0) {
                        // The label is the episode count followed by a fixed suffix, with no
                        // countdown.
                        showSleepEpisodes("$episodes\u96c6")
                    } else {
                        resetSleepTimer()
                    }
                }

                else -> {
                    resetSleepTimer()
                }
            }
        }

        // The four report helpers differ only in their fixed label string and the optional fields.
        // sourceType 0 picks one ModuleTypes.NAMES entry, and any other type picks the other.
        private fun reportSleepClick() {
            ReportHelper.reportClick(
                AppContextUtils.getApplication(),
                ModuleTypes.NAMES[if (sourceType == 0) 84 else 85],
                "\u5b9a\u65f6",
                resourceDetail?.name,
                resourceId.toString(),
                chapterItem?.chapterName,
                chapterItem?.chapterId.toString(),
                "",
                SleepSettingUtil
                    .getInstance()
                    .getSleepDesc(),
                "",
                "",
            )
        }

        private fun reportDownloadClick() {
            ReportHelper.reportClick(
                AppContextUtils.getApplication(),
                ModuleTypes.NAMES[if (sourceType == 0) 84 else 85],
                "\u70b9\u51fb\u4e86\u4e0b\u8f7d\u7684\u4eba",
                resourceDetail?.name,
                resourceId.toString(),
                chapterItem?.chapterName,
                chapterItem?.chapterId.toString(),
                "",
                "",
                "",
                "",
            )
        }

        private fun reportMoreClick() {
            ReportHelper.reportClick(
                AppContextUtils.getApplication(),
                ModuleTypes.NAMES[if (sourceType == 0) 84 else 85],
                "\u66f4\u591a",
                resourceDetail?.name,
                resourceId.toString(),
                chapterItem?.chapterName,
                chapterItem?.chapterId.toString(),
                "",
                "",
                "",
                "",
            )
        }

        // Speed is empty when the sheet opens and holds the formatted value when a speed is
        // chosen.
        private fun reportSpeedClick(speed: String = "") {
            ReportHelper.reportClick(
                AppContextUtils.getApplication(),
                ModuleTypes.NAMES[if (sourceType == 0) 84 else 85],
                "\u500d\u901f",
                resourceDetail?.name,
                resourceId.toString(),
                chapterItem?.chapterName,
                chapterItem?.chapterId.toString(),
                "",
                "",
                speed,
                "",
            )
        }

        // The three message ids must stay distinct, since handleMessage dispatches on them and
        // each query clears only its own id before posting.
        companion object {
            private const val MSG_SOUND_CHANGE = 0
            private const val MSG_SOUND_STATE = 1
            private const val MSG_DOWNLOAD_STATE = 2
            private const val SHOW_KEY_BG_SOUND = "pref_key_resource_bg_sound"
            private const val SHOW_KEY_MORE = "pref_key_media_player_more_red_point"
        }
    }
