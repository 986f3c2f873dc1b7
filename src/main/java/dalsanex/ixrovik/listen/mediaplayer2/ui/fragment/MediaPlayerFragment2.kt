/*
 * Drives the full player screen for one listening resource. Player callbacks inherited from the
 * base fragment update the play button, cover, title and sleep-timer views. A presenter loads the
 * resource detail, and that detail feeds collection, sharing, reward and payment. Taps and
 * EventBus events (login, collect, sleep, speed, chapter pay) read the chapter currently playing,
 * send a report, then act. Chapter-pay events go through a price lookup on an io thread before a
 * payment or VIP dialog opens. resourceDetail, the single held dialog and the disposables
 * container are shared across these paths, and onActivityCreated must run before any presenter
 * call.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.CollectInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.RewardInfo
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import dalsanex.ixrovik.commonlib.eventbus.PaymentDialogCloseEvent
import dalsanex.ixrovik.listen.book.controller.helper.ListenPaymentHelper
import dalsanex.ixrovik.listen.book.controller.presenter.MediaPlayerPresenterImpl2
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.payment.BuyInfoPre
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyChapterInfo
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity
import dalsanex.ixrovik.listen.book.ui.widget.MediaPlayerMoreDialog
import dalsanex.ixrovik.listen.book.ui.widget.MediaPlayerSpeedDialog
import dalsanex.ixrovik.listen.book.ui.widget.payment.ListenPaymentChapterDialog
import dalsanex.ixrovik.listen.book.ui.widget.payment.ListenPaymentWholeDialog
import dalsanex.ixrovik.listen.mediaplayer2.ui.activity.MediaPlayerActivity2
import dalsanex.ixrovik.listen.setting.util.SleepSettingUtil
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import lib.core.SpeedUtil
import lib.core.analytic.ReportController
import lib.core.common.account.AccountHelper
import lib.core.common.event.AccountChangedEvent
import lib.core.common.pad.PadUtils
import lib.core.common.report.ReportKeys
import lib.core.common.util.AppContext
import lib.core.common.util.DisplayUtil
import lib.core.common.util.ListUtil
import lib.core.common.util.PreferenceHelper
import lib.core.common.util.StrategyUtil
import lib.core.common.util.StringUtil
import lib.core.common.util.WeakHandler
import lib.core.listen.data.ListenDataStore
import lib.core.listen.data.mapper.ResourceMapper
import lib.core.listen.db.EntityPriceConverter
import lib.core.listen.event.ChapterPayEvent
import lib.core.listen.event.CollectChangedEvent
import lib.core.listen.event.ResourceDetailEvent
import lib.core.listen.event.SleepSettingChangedEvent
import lib.core.listen.helper.CollectHelper
import lib.core.listen.helper.CoverLoader
import lib.core.listen.helper.PaymentManager
import lib.core.listen.mediaplayer.event.PlaySpeedEvent
import lib.core.listen.mediaplayer.event.ShareMomentEvent
import lib.core.listen.mediaplayer.presenter.PlayerPresenter
import lib.core.listen.player.PlayingChapterHelper
import lib.core.mediaplayer.MediaPlayerManager
import lib.core.social.ShareConstants
import lib.core.social.share.ShareManager
import lib.core.storage.ShareImageStore

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PaySuccessListener because the whole-purchase and chapter payment dialogs built below
 * receive this fragment as their callback. When a purchase completes they call paySuccess, which
 * tells PaymentManager and restarts playback.
 */
open class MediaPlayerFragment2 : BaseMediaPlayerFragment(), ListenPaymentWholeDialog.PaySuccessListener {

    /**
     * Resource id taken from the arguments or from the chapter now playing. Zero means neither
     * supplied one. In that case initData picks the shorter presenter constructor, and entityPrice
     * uses this value only until resourceDetail exists.
     */
    var parentId: Long = 0
        private set
    /**
     * Read from the "auto_play" argument and only handed to the presenter constructor; the
     * fragment never reads it again.
     */
    private var autoPlay: Boolean = false
    /**
     * Set by showDialog when a dialog arrives while the fragment is not resumed. onResume clears
     * it only after it actually shows the held dialog.
     */
    private var showDialogOnResume: Boolean = false
    /**
     * Written only by onResourceDetailLoaded and by the detail fetch in the chapter-pay path. Many
     * getters below force-unwrap it, so their callers first check it and currentChapterItem for
     * null.
     */
    var resourceDetail: ResourceDetail? = null
        private set
    var speedDialog: MediaPlayerSpeedDialog? = null
        private set
    /**
     * The one payment or read dialog the fragment holds. Each payment path calls
     * dismissPaymentDialog before storing a new one, so at most one is held at a time.
     */
    private var dialog: Dialog? = null
    /**
     * Assigned in initData, which onActivityCreated calls. Touching it earlier, for example from
     * an event delivered before that point, throws UninitializedPropertyAccessException.
     */
    private lateinit var playerPresenter: PlayerPresenter<MediaPlayerFragment2>
    /**
     * Chapters are numbered from 1, so 1 is the default when the arguments carry no
     * "play_section".
     */
    private var playSection: Long = 1
    /**
     * Holds every RxJava subscription this fragment starts. onDestroyView clears it so that no
     * pending result can touch views that no longer exist.
     */
    val disposables = CompositeDisposable()

    /**
     * Only two player state codes change the UI. Code 1 marks the fragment as not playing and code
     * 3 marks it as playing; both then redraw the controls. Any other code leaves the views as
     * they are.
     */
    override fun onPlayStateChanged(i: Int, item: MusicItem<*>?) {
        when(i) {
            1 -> {
                setPlaying(false)
                refreshPlayState()
            }
            3 -> {
                setPlaying(true)
                refreshPlayState()
            }
        }
    }

    override fun onPlayerPause() {
        playerView.onPlayerPaused()
    }

    /**
     * A non-null item whose data is not a ResourceChapterItem clears the current chapter. The
     * presenter is still told, with null, and the title and parent fields then keep their old
     * values. A null item only resets the parent type to -1.
     */
    override fun onMusicItemChanged(item: MusicItem<*>?) {
        if(item != null) {
            val data = item.data
            setCurrentChapter(if(data is ResourceChapterItem) data else null)
            refreshPlayState()
            // Re-reads the stored sleep mode so the clock icon and label match the newly selected
            // item.
            updateSleepTimerView(1)
            currentChapterItem?.let {
                titleBar.setTextViewMarquee(it.chapterName)
                setParentType(it.parentType)
                updateParentId(it.parentId)
            }
            // Runs after the parent id and type have been updated from the chapter, so the
            // presenter sees the new resource.
            playerPresenter.onChapterChanged(currentChapterItem)
        } else {
            setParentType(-1)
        }
    }

    /**
     * Empty hook for subclasses. notifyCompilationRelateModule calls it after forwarding the same
     * flag to the host activity.
     */
    open fun onFirstInitChanged(isFirstInit: Boolean) {
    }

    override fun onPlayerIdle() {
    }

    override fun onPlayerControllerChanged(controller: PlayerController?) {
        playerView.setPlayerController(controller)
    }

    /**
     * With a detail, it stores the detail, broadcasts it and loads chapter info. It then sets the
     * reward icon state and tells the host activity. With null, the activity is still told (with
     * null) and the reward state drops to 0.
     */
    override fun onResourceDetailLoaded(detail: ResourceDetail?) {
        if(detail != null) {
            resourceDetail = detail
            // Posted on the default EventBus so other subscribers receive the same detail object
            // together with the current sourceType.
            EventBus.getDefault().post(ResourceDetailEvent(sourceType, resourceDetail))
            val currentChapter = currentChapterItem
            if (currentChapter != null) {
                // Chapter info is requested only when a chapter is already current; without one
                // the presenter gets no call here.
                playerPresenter.loadChapterInfo(currentChapter)
            }
            // Only rewarded == 1 maps to state 1. Any other value, such as 0 or 2, gives state 0.
            if(resourceDetail!!.rewarded == 1) {
                updateRewardState(1)
            } else {
                updateRewardState(0)
            }
            // Re-reads the playing item from PlayingChapterHelper instead of keeping the earlier
            // value, so the title shows whatever is playing when the detail arrives.
            setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
            currentChapterItem?.let {
                titleBar.setTextViewMarquee(it.chapterName)
            }
            (hostContext as? MediaPlayerActivity2)?.onGetResourceDetail(sourceType, resourceDetail)
        } else {
            (hostContext as? MediaPlayerActivity2)?.onGetResourceDetail(sourceType, null)
            updateRewardState(0)
        }
    }

    /**
     * For source types 0 and 2 it asks CollectHelper on an io thread whether the resource is
     * collected, then sets the filled or empty icon on the main thread. Other types get no icon
     * change. In every case applyViewState runs at once, before the async result arrives.
     */
    override fun updateCollectState(state: Int) {
        if (sourceType == 0 || sourceType == 2) {
            disposables.add(Observable.create<Boolean> {
                // The id checked is built from both sourceId and parentId by ResourceMapper, not
                // from sourceId alone.
                it.onNext(CollectHelper.isCollected(
                        ResourceMapper.mapParentId(sourceId, parentId),
                        sourceType
                ))
                it.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        collectIcon.setImageResource(
                                if (it) R.drawable.icon_collect_affirm_player
                                else R.drawable.icon_collect_player
                        )
                    }
            )
        }
        applyViewState(collectIcon, state)
    }

    override fun updateViewState(state: Int) {
        applyViewState(secondaryIcon, state)
    }

    /**
     * An explicit URL wins. Otherwise the detail's bestCover is used, and its cover when bestCover
     * is empty. Source type 0 loads one cover view and remembers coverUrl; other types load the
     * same image into three sizes. A null URL with no detail leaves the cover unchanged.
     */
    override fun updateCover(coverUrl: String?, coverDesc: String?) {
        if (coverUrl != null) {
            if (sourceType == 0) {
                CoverLoader.loadCover(coverView.cover, coverUrl)
                this.coverUrl = coverUrl
            } else {
                coverSmall.loadImage(DisplayUtil.parseUri(coverUrl))
                coverMedium.loadImage(DisplayUtil.parseUri(coverUrl))
                coverLarge.loadImage(DisplayUtil.parseUri(coverUrl))
            }
            // The description passed in is used as given, even when it is null. On the fallback
            // path the resource name is used instead.
            coverView.setCoverContentDescription(coverDesc)
        } else {
            resourceDetail?.let {
                if (!StringUtil.isEmpty(it.bestCover)) {
                    if (sourceType == 0) {
                        CoverLoader.loadCover(coverView.cover, it.bestCover)
                        this.coverUrl = it.bestCover
                    } else {
                        coverSmall.loadImage(DisplayUtil.parseUri(it.bestCover))
                        coverMedium.loadImage(DisplayUtil.parseUri(it.bestCover))
                        coverLarge.loadImage(DisplayUtil.parseUri(it.bestCover))
                    }
                } else {
                    if (sourceType == 0) {
                        CoverLoader.loadCover(coverView.cover, it.cover)
                        this.coverUrl = it.cover
                    } else {
                        coverSmall.loadImage(DisplayUtil.parseUri(it.cover))
                        coverMedium.loadImage(DisplayUtil.parseUri(it.cover))
                        coverLarge.loadImage(DisplayUtil.parseUri(it.cover))
                    }
                }
                // Without an explicit URL the accessibility text comes from the resource name,
                // whichever of bestCover or cover was loaded.
                coverView.setCoverContentDescription(it.name)
            }
        }
    }

    /**
     * Sleep mode 1 counts down to a stored end time, mode 2 counts remaining chapters, and
     * anything else, including the default 0, hides the label. Example for mode 1: the end time is
     * 10:30:00 and the time now is 10:20:00, so the countdown restarts at 600000 ms. An end time
     * already passed hides the label and shows the idle clock.
     */
    override fun updateSleepTimerView(state: Int) {
        applyViewState(clockIcon, state)
        when (PreferenceHelper.getInstance().getInt(PreferenceHelper.Keys.SLEEP_MODE, 0)) {
            1 -> {
                val endTime = PreferenceHelper.getInstance().getLong(PreferenceHelper.Keys.SLEEP_END_TIME, 0L)
                if (endTime - System.currentTimeMillis() > 0L) {
                    sleepTimeText.visibility = VISIBLE
                    clockIcon.setImageResource(R.drawable.icon_clocking_affirm_player)
                    // The countdown is cancelled before its duration is replaced, so a run started
                    // earlier cannot keep ticking on the old length.
                    sleepTimer.cancel()
                    sleepTimer.setMillisInFuture(endTime - System.currentTimeMillis())
                    sleepTimer.start()
                } else {
                    sleepTimeText.visibility = GONE
                    clockIcon.setImageResource(R.drawable.icon_clocking_player)
                }
            }
            2 -> {
                // Example: a stored count of 3 shows "3" followed by the suffix. A count of 0 or
                // less hides the label even though mode 2 is selected.
                val chapterCount = PreferenceHelper.getInstance().getInt(PreferenceHelper.Keys.SLEEP_CHAPTER_COUNT, 0)
                if (chapterCount > 0) {
                    // Stops any time-based countdown left from mode 1 so it cannot overwrite the
                    // chapter-count label.
                    sleepTimer.cancel()
                    sleepTimeText.visibility = VISIBLE
                    clockIcon.setImageResource(R.drawable.icon_clocking_affirm_player)
                    sleepTimeText.text = chapterCount.toString() + "集"
                } else {
                    sleepTimeText.visibility = GONE
                    clockIcon.setImageResource(R.drawable.icon_clocking_player)
                }
            }
            else -> {
                sleepTimeText.visibility = GONE
                clockIcon.setImageResource(R.drawable.icon_clocking_player)
            }
        }
    }

    /**
     * type 1 comes from the chapter button and picks the list label for the report; any other
     * value reports the cover label. The same value is sent as "tabPosition", so it also chooses
     * the tab opened in ResourceDetailActivity. The report is skipped when no chapter is playing,
     * but navigation still happens.
     */
    override fun openResourceDetail(type: Int) {
        setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        currentChapterItem?.let {
            ReportController.report(
                    AppContext.getApplication(),
                    ReportKeys.pageNames.get(if (it.parentType == 0) 84 else 85),
                    if(type == 1) "列表" else "封面",
                    it.parentName,
                    it.parentId.toString(),
                    it.chapterName,
                    it.chapterId.toString(),
                    "", "", "", ""
            )
        }
        val intent = Intent(context, ResourceDetailActivity::class.java)
        // The extras carry the mapped entity type and id derived from sourceType and sourceId, not
        // from the chapter just re-read.
        intent.putExtra("publish_type", ResourceMapper.mapEntityType(sourceType))
        intent.putExtra("id", ResourceMapper.mapEntityId(sourceId))
        intent.putExtra("tabPosition", type)
        // With no host context, the report above has still been sent but no screen opens.
        hostContext?.startActivity(intent)
    }

    /**
     * On a pad the left container is shown and given the state, and the collect and secondary
     * icons sit 30dp from their outer edges. On other devices the container is hidden and the
     * margins are 36dp. Both branches reassign layoutParams so that the new margins take effect.
     */
    override fun adjustLayoutMargins(state: Int) {
        if (PadUtils.isPad()) {
            // pad布局
            leftContainer.visibility = VISIBLE
            applyViewState(leftContainer, state)
            val lpCollectIcon = collectIcon.layoutParams as ConstraintLayout.LayoutParams
            val lpShareIcon = secondaryIcon.layoutParams as ConstraintLayout.LayoutParams
            lpCollectIcon.setMargins(DisplayUtil.dip2px(hostContext, 30.0), 0, 0, 0)
            lpShareIcon.setMargins(0, 0, DisplayUtil.dip2px(hostContext, 30.0), 0)
            collectIcon.layoutParams = lpCollectIcon
            secondaryIcon.layoutParams = lpShareIcon
        } else {
            leftContainer.visibility = GONE
            val lpCollectIcon = collectIcon.layoutParams as ConstraintLayout.LayoutParams
            val lpShareIcon = secondaryIcon.layoutParams as ConstraintLayout.LayoutParams
            lpCollectIcon.setMargins(DisplayUtil.dip2px(hostContext, 36.0), 0, 0, 0)
            lpShareIcon.setMargins(0, 0, DisplayUtil.dip2px(hostContext, 36.0), 0)
            collectIcon.layoutParams = lpCollectIcon
            secondaryIcon.layoutParams = lpShareIcon
        }
    }

    /**
     * The host activity hears the flag only when it is a MediaPlayerActivity2. The subclass hook
     * always runs afterwards.
     */
    override fun notifyCompilationRelateModule(isFirstInit: Boolean) {
        (activity as? MediaPlayerActivity2)?.notifyCompilationRelateModule(isFirstInit)
        onFirstInitChanged(isFirstInit)
    }

    override fun refreshComment(isRefresh: Boolean) {
        (activity as? MediaPlayerActivity2)?.refreshComment(isRefresh)
    }

    /**
     * When the stored app version differs from the current one, the shown-flag is reset first. The
     * animation then plays only if the flag is false and the versions still differ. It goes
     * through the weak handler's reference, so nothing plays once the fragment is gone. Any
     * exception is printed and sent to the crash reporter rather than thrown.
     */
    private fun showShareAnimation(fragment: MediaPlayerFragment2) {
        try {
            val shareAnimVersion = PreferenceHelper.getInstance().getLong("share_anim_version", 0L);
            if(DisplayUtil.getAppVersion(1) != shareAnimVersion) {
                PreferenceHelper.getInstance().putBoolean("share_anim_record", false)
            }
            val isShowed = PreferenceHelper.getInstance().getBoolean("share_anim_record", false)
            if(!isShowed) {
                if(DisplayUtil.getAppVersion(1) != shareAnimVersion) {
                    if(fragment.weakHandler.getReference() != null) {
                        (fragment.weakHandler.getReference() as MediaPlayerFragment2?)?.playShareAnimation()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(Throwable("MediaPlayerFragment2 show animate handler", e.fillInStackTrace()))
        }
    }

    /**
     * Joins several announcer names with the enumeration mark. Both full-width and ASCII commas
     * are replaced, so "A,B，C" becomes "A、B、C". A name with no commas, or an empty one, is
     * returned unchanged. Requires resourceDetail to be non-null.
     */
    private val announcerNames: String
        get() {
            val ownerName = resourceDetail!!.announcer
            if (StringUtil.isNotEmpty(ownerName)) {
                return if (ownerName.contains("，") || ownerName.contains(",")) {
                    ownerName
                            .replace("，".toRegex(), "、")
                            .replace(",".toRegex(), "、")
                } else {
                    ownerName
                }
            }
            return ownerName
        }

    /**
     * Book entities (entityType 0) get the BOOK_SECTION type and every other entity gets
     * PROGRAM_SECTION; the remaining fields are the same for both. Both resourceDetail and
     * currentChapterItem must be non-null, or the force-unwraps throw.
     */
    private fun buildClientExtra(ownerName: String?): ClientExtra {
        val clientExtra =
                if (entityType == 0) {
                    ClientExtra(ClientExtra.Type.BOOK_SECTION)
                            .entityName(ResourceMapper.mapName(resourceDetail!!.name))
                            .voiceName(currentChapterItem!!.chapterName)
                            .ownerName(ownerName)
                            .setEntityType(entityType)
                            .setTimeLength(currentChapterItem!!.timeLength)
                } else {
                    ClientExtra(ClientExtra.Type.PROGRAM_SECTION)
                            .entityName(ResourceMapper.mapName(resourceDetail!!.name))
                            .voiceName(currentChapterItem!!.chapterName)
                            .ownerName(ownerName)
                            .setEntityType(entityType)
                            .setTimeLength(currentChapterItem!!.timeLength)
                }
        return clientExtra
    }

    /**
     * Becomes the "type" parameter of the share URL: 4 for books and 2 for every other entity
     * type.
     */
    private val type: Int
        get() = if (entityType == 0) 4 else 2

    /**
     * Recomputed on each read from sourceType through ResourceMapper. Throughout this class, 0
     * means the book branch.
     */
    private val entityType: Int
        get() = ResourceMapper.mapEntityType(sourceType)

    /**
     * Requires resourceDetail; the mapped id is what share URLs and the mini-program path use.
     */
    private val bookId: Long
        get() = ResourceMapper.mapEntityId(resourceDetail!!.id)


    /**
     * Appended as "&type=" to the mini-program path when sharing.
     */
    private val resourceTypeName: String
        get() = if (entityType == 0) "book" else "album"

    /**
     * Books use the resource cover resized with the "_180x254" suffix. Other entities use the
     * chapter's own cover and fall back to the unresized resource cover when that is empty. Both
     * branches need resourceDetail, and the second also needs currentChapterItem.
     */
    private val shareIconUrl: String
        get() {
            return if (entityType == 0) {
                val resourceCoverUrl = ResourceMapper.mapCover(resourceDetail!!.cover)
                DisplayUtil.getResizedCoverUrl(resourceCoverUrl, "_180x254")
            } else {
                val mSelectedChapter = currentChapterItem
                var chapterCoverUrl = mSelectedChapter!!.cover
                if (StringUtil.isEmpty(chapterCoverUrl)) {
                    chapterCoverUrl = ResourceMapper.mapCover(resourceDetail!!.cover)
                }
                chapterCoverUrl
            }
        }

    /**
     * Books are identified by the mapped chapter section number, other entities by the mapped
     * chapter id. The result feeds the share URL "sonId" and the chapter id in the extra data.
     */
    private val chapterSortId: Long
        get() {
            return if (entityType == 0) {
                ResourceMapper.mapSection(currentChapterItem!!.chapterSection)
            } else {
                ResourceMapper.mapChapterId(currentChapterItem!!.chapterId)
            }
        }

    /**
     * 作品的章节从1开始，客户端的indexId从0开始
     * @param section 章节
     */
    private fun getIndexFromSection(section: Long): Int {
        // Converts a 1-based section into a 0-based index, so section 5 gives index 4. Non-book
        // entities always get 0. A section of 0 would give -1.
        return if (entityType == 0) {
            (section - 1).toInt()
        } else 0
    }

    /**
     * The position is 0 when no player controller exists, and the controller in the pair is then
     * null.
     */
    private val playerControllerPair: Pair<PlayerController?, Long>
        get() {
            val playerController = MediaPlayerManager.getInstance().getPlayerController()
            val curPlayPos = playerController?.getPlayPosition() ?: 0L
            return Pair(playerController, curPlayPos)
        }

    /**
     * With arguments, the ids, section and chapter type come from the bundle. Without them, the
     * parent id and type come from the playing chapter and chapterType is 1. The presenter is
     * built and started before the current page name, the chapter fields and the title bar
     * parameters are filled. A reward exposure report is sent last.
     */
    private fun initData() {
        val arguments = arguments
        val chapterType: Int
        if (arguments != null) {
            autoPlay = arguments.getBoolean("auto_play", false)
            parentId = arguments.getLong("parent_id", 0L)
            setParentType(arguments.getInt("parent_type", 0))
            playSection = arguments.getLong("play_section", 1L)
            chapterType = arguments.getInt("chapter_type", 1)
        } else {
            setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
            currentChapterItem?.let {
                parentId = it.parentId
                setParentType(it.parentType)
            }
            chapterType = 1
        }
        Log.d("compilation===m", "initData id=" + parentId)
        // A non-zero parentId selects the constructor that also takes sourceType, the id and the
        // section. Otherwise the shorter constructor gets only autoPlay and the chapter type.
        playerPresenter = if (parentId != 0L) {
            MediaPlayerPresenterImpl2(activity, this, sourceType, parentId, playSection, autoPlay, chapterType)
        } else {
            MediaPlayerPresenterImpl2(activity, this, autoPlay, chapterType)
        }
        // Started here, before onActivityCreated registers this fragment on EventBus, so that
        // event handlers find a started presenter.
        playerPresenter.start()
        currentPageName = ReportKeys.pageNames.get(pageKey)
        // Re-read after the presenter starts, so the report fields describe the item playing at
        // that moment; they stay unset when nothing plays.
        setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        currentChapterItem?.let {
            currentResourceId = it.parentId.toString()
            currentResourceName = it.parentName
            currentChapterName = it.chapterName
            currentChapterId = it.chapterId.toString()
        }
        titleBar.setResourceParams(sourceId, sourceType)
        EventReport.getReporter().reportReward(RewardInfo(rewardIcon, sourceId, sourceType))
    }

    /**
     * The order matters. initData assigns playerPresenter before EventBus registration, so
     * handlers that call it can run safely. Views are initialised before weakHandler exists and
     * before refreshPlayState touches the controls.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        EventBus.getDefault().register(this)
        initViews()
        // showShareAnimation and the collect-changed handler both use this handler, so anything
        // posted before this line has nothing to post to.
        weakHandler = WeakHandler(this)
        refreshPlayState()
    }

    /**
     * Dispatches by view id. Every click, including an id matched by no branch, is then passed to
     * EventCollector.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.imageViewCollect -> toggleCollect()
            R.id.imageViewMore -> showMoreDialog()
            R.id.imageViewChapter -> openResourceDetail(1)
            R.id.imageViewClock -> openSleepSetting()
            R.id.textViewSpeed -> showSpeedDialog()
            // Toggles playback only when a controller exists; otherwise the tap does nothing but
            // the click is still collected.
            R.id.imageViewPlayPause -> {
                val controller = MediaPlayerManager.getInstance().getPlayerController()
                if(controller != null) {
                    controller.playOrPause()
                }
            }
            R.id.imageViewReward -> openRewardPage()
            // Hides the recommendation header and the title bar's living header and description,
            // then stores the time of closing.
            R.id.iv_recommend_desc_close -> {
                recommendHeader.visibility = GONE
                titleBar.setLivingHeaderVisibility(View.GONE)
                titleBar.setRecommendDescVisibility(GONE)
                PreferenceHelper.getInstance().putLong("player_living_header_close_time", System.currentTimeMillis())
            }
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * Unregistering first means no EventBus handler runs against the views being torn down. Any
     * held payment dialog is closed and the presenter is destroyed before the subscriptions are
     * dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        dismissPaymentDialog()
        playerPresenter.onDestroy()
        // Clearing disposes the current subscriptions while keeping the container usable when
        // the view is created again.
        disposables.clear()
    }

    /**
     * Shares the current chapter to the moments channel at the position the event carries. It
     * returns early when the detail or the chapter is missing. Otherwise it writes the share
     * image, builds the URL and extra data, and hands everything to ShareManager with a fixed
     * source id of 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShareMomentEvent) {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        if (this.resourceDetail == null || this.currentChapterItem == null) {
            return
        }

        val ownerName = announcerNames
        // The share image file is written before the share builder runs, so the share flow can
        // read it.
        prepareShareImage()

        val sortId = chapterSortId
        val sonId = getIndexFromSection(sortId)
        val type = type
        val iconUrl = shareIconUrl
        val bookId = bookId
        val bookType = resourceTypeName
        // Same rule as buildSonIdParam. A book at section 5 gives "&index=4", and a program
        // chapter with id 9876 gives "&sonId=9876".
        val param = if(entityType == 0) "&index=$sonId" else "&sonId=$sortId"

        val extraData = buildClientExtra(ownerName)
        extraData.setEntityId(bookId)
        extraData.setChapterId(sortId)
        extraData.setActionType(ClientExtra.Type.SHARE_MOMENT)

        // playpos is sent in whole seconds: a position of 125500 ms becomes 125.
        val url = ShareConstants.SHARE_URL + "&type=" + type +
                "&book=" + bookId + "&sonId=" + sortId +
                "&shareType=1&playpos=" + (event.getPlayPosition() / 1000)

        val mediaShareSrcId = 2
        ShareManager.getInstance().newBuilder()
                .miniProgramPath(ShareConstants.MINI_PROGRAM_PATH + bookId + "&type=$bookType$param")
                .targetUrl(url)
                .iconUrl(iconUrl)
                .setCurPlayPos(event.getPlayPosition())
                .extraData(extraData)
                .shareType(if(sourceType == 0) ClientContent.ShareType.BOOKCHAPTER.value else ClientContent.ShareType.PROGRAMCHAPTER.value)
                .mediaShareSrcId(mediaShareSrcId)
                .currentPagePT(ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85))
                .share(hostContext)
    }

    /**
     * Renders shareView into a bitmap, compresses it with factor 0.8 and saves it to
     * ShareImageStore's share path. Both share flows call this before building their share.
     */
    private fun prepareShareImage() {
        val shareView = shareView
        val bmp = DisplayUtil.createBitmapFromView(shareView)
        DisplayUtil.compressBitmap(bmp, 0.8f)
        DisplayUtil.saveBitmap(bmp, ShareImageStore.getSharePath())
    }

    /**
     * Shows a dialog deferred by showDialog. If no dialog is held, or it is already showing, the
     * flag stays set and is checked again on the next resume.
     */
    override fun onResume() {
        super.onResume()
        if(showDialogOnResume) {
            dialog?.let {
                if(!it.isShowing) {
                    it.show()
                    showDialogOnResume = false
                }
            }
        }
    }

    /**
     * The report is sent before the null check, so a tap counts even when sharing cannot go on.
     * Unlike the moments share, the URL has no play position. Whether the moments icon appears is
     * decided by canShowShareMoment, and the position comes from the live controller, 0 when there
     * is none.
     */
    override fun onShareClick(mediaShareSrcId: Int) {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        val currentChapter = currentChapterItem
        currentChapter?.let {
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                "分享", it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", "", "", "")
        }
        if (this.resourceDetail == null || this.currentChapterItem == null) {
            return
        }

        val ownerName = announcerNames
        prepareShareImage()

        val sectionId = chapterSortId
        val sonId = getIndexFromSection(sectionId)
        val type = type
        val bookType = resourceTypeName
        val param = buildSonIdParam(sonId, sectionId)
        val bookId = bookId
        val iconUrl = shareIconUrl

        // Carries only type, book and sonId; no share type or play position is appended here.
        var url = ShareConstants.SHARE_URL + "&type=" + type + "&book=" + bookId + "&sonId=" + sectionId

        val extraData = buildClientExtra(ownerName)
        extraData.setEntityId(bookId)
        extraData.setChapterId(sectionId)

        // Read once so the ad check and the play position come from the same controller instance.
        val p = playerControllerPair
        val showShareMomentIcon = canShowShareMoment(p.first)
        ShareManager.getInstance().newBuilder()
                .miniProgramPath(ShareConstants.MINI_PROGRAM_PATH + bookId + "&type=$bookType$param")
                .targetUrl(url)
                .iconUrl(iconUrl)
                .setShowShareMomentIcon(showShareMomentIcon)
                .setCurPlayPos(p.second)
                .extraData(extraData)
                .shareType(if(sourceType == 0) ClientContent.ShareType.BOOKCHAPTER.value else ClientContent.ShareType.PROGRAMCHAPTER.value)
                .mediaShareSrcId(mediaShareSrcId)
                .currentPagePT(ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85))
                .share(hostContext)
    }

    /**
     * 书籍拼接index参数，其他拼接sonId参数
     */
    private fun buildSonIdParam(sonId: Int, sectionId: Long): String {
        return if(entityType == 0) "&index=$sonId" else "&sonId=$sectionId"
    }

    /**
     * Returns when the detail or its price info is missing. A detail with ttsType 1 gets the read
     * dialog instead of a payment dialog, with its ids falling back to an empty name and 0.
     * Otherwise priceType 2 opens the per-chapter dialog, 1 and 3 open the whole-purchase dialog
     * with different source codes, and any other price type shows nothing.
     */
    private fun showPaymentDialog(audio: ResourceChapterItem, bundle: Bundle?) {
        if (resourceDetail == null || resourceDetail!!.priceInfo == null) {
            return
        }
        if(resourceDetail!!.ttsType == 1){
            dismissPaymentDialog()
            val dialog = ListenPaymentHelper.createToReadDialog(
                    activity,
                    resourceDetail?.ttsRef?.name ?: "",
                    resourceDetail?.ttsRef?.id ?: 0L,
                    audio.chapterSection,
                    resourceDetail?.id ?: 0L)
            showDialog(dialog)
            return
        }
        when (resourceDetail!!.priceInfo.priceType) {
            2 -> {
                val dialogBuyInfo = PaymentListenBuyChapterInfo(
                        27,
                        audio.parentId,
                        resourceDetail!!.priceInfo,
                        PaymentListenBuyInfo.ChapterInfo(audio, resourceDetail),
                        null, bundle
                )

                // Closing the previous dialog first keeps the single held dialog in step with what
                // is on screen.
                dismissPaymentDialog()
                showDialog(ListenPaymentChapterDialog(
                        hostContext,
                        dialogBuyInfo,
                        BuyInfoPre(resourceDetail!!.priceInfo.buys, resourceDetail!!.state, resourceDetail!!.priceInfo.discounts, resourceDetail!!.priceInfo.limitAmountTicket),
                        this,
                        ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85)
                ))
            }
            1 -> {
                val dialogBuyInfo = PaymentListenBuyInfo(
                        26,
                        audio.parentId,
                        resourceDetail!!.name,
                        resourceDetail!!.priceInfo,
                        resourceDetail!!.typeId,
                        resourceDetail!!.type,
                        bundle,
                        PaymentListenBuyInfo.getChapterInfoByChapterInfo(resourceDetail, audio)
                )
                dismissPaymentDialog()
                showDialog(ListenPaymentWholeDialog(
                        hostContext,
                        dialogBuyInfo,
                        BuyInfoPre(resourceDetail!!.priceInfo.discounts, resourceDetail!!.priceInfo.limitAmountTicket),
                        this,
                        ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85)
                ))
            }
            3 -> {
                val dialogBuyInfo = PaymentListenBuyInfo(
                        31,
                        audio.parentId,
                        resourceDetail!!.name,
                        resourceDetail!!.priceInfo,
                        resourceDetail!!.typeId,
                        resourceDetail!!.type,
                        bundle,
                        PaymentListenBuyInfo.getChapterInfoByChapterInfo(resourceDetail, audio)
                )
                dismissPaymentDialog()
                showDialog(ListenPaymentWholeDialog(
                        hostContext,
                        dialogBuyInfo,
                        BuyInfoPre(resourceDetail!!.priceInfo.discounts, resourceDetail!!.priceInfo.limitAmountTicket),
                        this,
                        ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85)
                ))
            }
            else -> {
            }
        }
    }

    /**
     * PaymentManager is always notified. Playback then restarts by player type: 0 replays audio, 1
     * replays the audio advert, 2 replays video. Other types, or no controller, restart nothing.
     */
    override fun paySuccess() {
        // 通知购买成功
        PaymentManager.getInstance().notifyPaySuccess(sourceType, sourceId)
        val controller = MediaPlayerManager.getInstance().getPlayerController()
        if (controller != null) {
            when (controller.getPlayerType()) {
                0 -> {
                    controller.replayAudio(false)
                }
                1 -> {
                    controller.replayAudioAdvert(false)
                }
                2 -> {
                    controller.replayVideo()
                }
            }
        }
    }

    /**
     * The close event is posted even when no dialog is held, so listeners hear it on every call,
     * including from onDestroyView.
     */
    private fun dismissPaymentDialog() {
        EventBus.getDefault().post(PaymentDialogCloseEvent(true))
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Holds the dialog in every case, so a later dismissPaymentDialog can close it. It shows at
     * once when resumed and otherwise waits for onResume.
     */
    private fun showDialog(dialog: Dialog) {
        this.dialog = dialog
        if (isResumed) {
            dialog.show()
        } else {
            showDialogOnResume = true
        }
    }

    /**
     * Reports the current sleep mode description and then navigates to the sleep setting page. Any
     * change made there comes back through SleepSettingChangedEvent.
     */
    private fun openSleepSetting() {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        val currentChapter = currentChapterItem
        currentChapter?.let {
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                "定时", it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "",
                SleepSettingUtil.getInstance().getSleepModeDesc(), "", ""
            )
        }
        ARouter.getInstance().build("/setting/play/sleepmodel").navigation()
    }

    /**
     * The collected state is read before toggling, so the report label and exposure flag describe
     * the action being taken. The toggle itself runs even when no chapter plays. The icon update
     * comes later, through CollectChangedEvent.
     */
    private fun toggleCollect() {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        this.currentChapterItem?.let {
            val hasCollected = CollectHelper.isCollected(it.parentId, it.parentType)
            EventReport.getReporter().reportCollect(CollectInfo(collectIcon, it.parentId, it.parentType, if(hasCollected) 1 else 0))
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                if(hasCollected) "取消收藏" else "收藏",
                it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", "", "", "")
        }
        CollectHelper.toggleCollect(hostContext, sourceType, resourceDetail, "b1")
    }

    /**
     * The owner id is the first listed user's id, or 0 when the detail, the list or that entry is
     * missing. The dialog opens only once the detail has loaded, and it gets this fragment for its
     * two listener arguments.
     */
    private fun showMoreDialog() {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        currentChapterItem?.let {
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                    "更多",
                    it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", "", "", "")
        }
        val ownerId: Long = if (resourceDetail == null || resourceDetail!!.users.isNullOrEmpty()) 0L else resourceDetail!!.users[0]?.userId ?: 0L

        resourceDetail?.let { detail ->
            MediaPlayerMoreDialog(
                hostContext,
                ownerId,
                entityType,
                detail.id,
                detail.state,
                detail.receiveResourceUpdate,
                this,
                this
            ).show()
        }
    }

    /**
     * Needs both the detail and a current chapter. It reports the tap, then opens the reward page
     * with the entity and the playing chapter's id as a string.
     */
    private fun openRewardPage() {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        if(resourceDetail == null || currentChapterItem == null) {
            return
        }
        ReportController.report(AppContext.getApplication(),
            ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85),
            "打赏",
            currentChapterItem!!.parentName, currentChapterItem!!.parentId.toString(),
            currentChapterItem!!.chapterName, currentChapterItem!!.chapterId.toString(),
            "", "", "", "")
        ARouter.getInstance().build("/listen/reward")
            .withInt("entityType", sourceType)
            .withLong("entityId", resourceDetail!!.id)
            .withString("entityName", resourceDetail!!.name)
            .withString("items", currentChapterItem!!.chapterId.toString())
            .navigation()
    }

    /**
     * Opens the speed dialog only while attached to an activity. Its callback updates the label
     * and applies the chosen speed, then reports the new value.
     */
    private fun showSpeedDialog() {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        this.currentChapterItem?.let {
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                "倍速", it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", "", "", "")
        }
        if (activity != null) {
            speedDialog = MediaPlayerSpeedDialog(activity) { speed ->
                if (context != null) {
                    speedText.text = resources.getString(R.string.listen_player_speed_num, speed)
                    val controller = MediaPlayerManager.getInstance().getPlayerController()
                    controller?.let {
                        // The speed is stored and applied only when a controller exists; the label
                        // still changes without one.
                        PreferenceHelper.getInstance().putFloat("play_speed", SpeedUtil.parseSpeed(speed))
                        it.setPlaySpeed(SpeedUtil.parseSpeed(speed), true)
                    }
                    val temp = resources.getString(R.string.listen_player_speed_num, speed)
                    val currentChapter = currentChapterItem
                    currentChapter?.let {
                        ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                            "", it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", "", temp, "")
                    }
                }
            }
            speedDialog?.show()
        }
    }

    /**
     * Flips the subscription flag: update 0 becomes 1, and any other value becomes 0. The cached
     * detail is updated before the presenter makes the request, and the optional block is passed
     * through unchanged.
     */
    override fun onChapterUpdateClick(soildId: Int, entityId: Long, update: Int, block: ((Boolean) -> Any)?) {
        val index = if(update == 0) 1 else 0
        resourceDetail?.let {
            it.receiveResourceUpdate = index
        }
        playerPresenter.updateChapterSubscription(soildId, entityId, index, block)
    }

    /**
     * 刷新播放控制按钮状态
     */
    private fun refreshPlayState() {
        // Does nothing without a controller. An audio advert that is playing counts as playing and
        // hides the play button. Otherwise the controller's own state chooses the pause or play
        // icon and its accessibility text. Any exception is printed and swallowed.
        val controller = MediaPlayerManager.getInstance().getPlayerController() ?: return
        try {
            if (controller.getAudioAdvertHelper() != null && controller.getAudioAdvertHelper().getController() != null && controller.getAudioAdvertHelper().getController().isPlaying()) {
                setPlaying(true)
                playPauseIcon.visibility = GONE
                titleBar.setControlAlpha(1f)
                titleBar.setControlVisibility(VISIBLE)
            } else if (controller.isPlaying()) {
                setPlaying(true)
                playPauseIcon.setImageDrawable(pauseIcon)
                playPauseIcon.contentDescription = resources.getString(R.string.tba_tips_player_pause)
            } else {
                setPlaying(false)
                playPauseIcon.setImageDrawable(playIcon)
                playPauseIcon.contentDescription = resources.getString(R.string.tba_tips_player_play)
            }
            // When expanded, the play button stays hidden and the title bar controls appear only
            // while playing. When collapsed, a stopped player shows the play button at full alpha
            // and hides the title bar controls.
            if (isPlayerExpanded()) {
                if (isNotPlaying()) {
                    titleBar.setControlVisibility(INVISIBLE)
                    playPauseIcon.visibility = GONE
                } else {
                    titleBar.setControlAlpha(1f)
                    titleBar.setControlVisibility(VISIBLE)
                    playPauseIcon.visibility = GONE
                }
            } else {
                if (isNotPlaying()) {
                    titleBar.setControlVisibility(INVISIBLE)
                    playPauseIcon.alpha = 1f
                    playPauseIcon.visibility = VISIBLE
                } else {
                    titleBar.setControlAlpha(1f)
                    titleBar.setControlVisibility(VISIBLE)
                    playPauseIcon.visibility = GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 音频广告或贴片广告播放时不显示分享朋友圈入口
     */
    private fun canShowShareMoment(playerController: PlayerController?): Boolean {
        // Returns false while an audio advert is loading or playing, or a video advert is loading,
        // prepared or playing. Otherwise, including when the controller is null, it returns true.
        // The Boolean "or" evaluates every flag before deciding.
        val isPlaying = if(playerController?.getAudioAdvertHelper() != null && playerController.getAudioAdvertHelper().getController() != null) {
            val audioPlayerController = playerController.getAudioAdvertHelper().getController()
            val isAudioADPlaying = audioPlayerController.isLoading or audioPlayerController.isPlaying
            Log.d("showShareMomentIcon", "音频广告是否在播放= $isAudioADPlaying")
            isAudioADPlaying
        } else {
            false
        }
        if(isPlaying) {
            return !isPlaying
        }
        val videoPlayer = MediaPlayerManager.getInstance().getAdvertVideoPlayer()
        if(videoPlayer != null) {
            val isVideoADPlaying = videoPlayer.isLoading or videoPlayer.isPrepared() or videoPlayer.isPlaying
            Log.d("showShareMomentIcon", "贴片广告是否在播放= $isVideoADPlaying")
            if(isVideoADPlaying) {
                return !isVideoADPlaying
            }
        }
        return true
    }

    /**
     * Login and account changes take the same path: the presenter reloads for the current source
     * type and id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginSucceedEvent) {
        playerPresenter.refreshAfterLogin(sourceType, sourceId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AccountChangedEvent) {
        playerPresenter.refreshAfterLogin(sourceType, sourceId)
    }

    /**
     * Reacts only to changes for this screen's own entity. It refreshes the icon, then schedules
     * the share animation 3000 ms later when the item is now collected inside a
     * MediaPlayerActivity2. Finally it reports the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CollectChangedEvent) {
        if (event.getEntityType() == sourceType && event.getEntityId() == sourceId) {
            // 刷新收藏图标
            updateCollectState(1)
            val isCollected = CollectHelper.isCollected(sourceId, sourceType)
            if(isCollected && activity is MediaPlayerActivity2) {
                weakHandler.postDelayed({
                    showShareAnimation(this)
                }, 3000)
            }
            this.currentChapterItem?.let {
                ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                    "",
                    it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), if(isCollected) "收藏成功" else "取消收藏成功", "", "", "")
            }
        }
    }

    /**
     * Reports the new sleep mode, then redraws the clock icon and label from the stored settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SleepSettingChangedEvent) {
        this.setCurrentChapter(PlayingChapterHelper.getCurrentPlayItemFromAudioOrVideo())
        this.currentChapterItem?.let {
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if(it.parentType == 0) 84 else 85),
                "",
                it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", SleepSettingUtil.getInstance().getSleepModeDesc(), "", "")
        }
        updateSleepTimerView(1)
    }

    /**
     * 播放器数字倍速
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaySpeedEvent) {
        // Does the same work as the speed dialog callback, but for a speed chosen elsewhere. It
        // stores and applies the speed only when a controller exists and reports it when a chapter
        // is current.
        speedText.text = getString(R.string.listen_player_speed_num, event.speed)
        val controller = MediaPlayerManager.getInstance().getPlayerController()
        controller?.let {
            PreferenceHelper.getInstance().putFloat("play_speed", SpeedUtil.parseSpeed(event.speed))
            it.setPlaySpeed(SpeedUtil.parseSpeed(event.speed), true)
        }
        val temp = getString(R.string.listen_player_speed_num, event.speed)
        val currentChapter = currentChapterItem
        currentChapter?.let {
            ReportController.report(AppContext.getApplication(), ReportKeys.pageNames.get(if (it.parentType == 0) 84 else 85),
                "", it.parentName, it.parentId.toString(), it.chapterName, it.chapterId.toString(), "", "", temp, "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: ChapterPayEvent) {
        // Runs only while the host activity is started or resumed; events arriving at other times
        // are dropped.
        if(activity?.lifecycle?.currentState == Lifecycle.State.RESUMED || activity?.lifecycle?.currentState == Lifecycle.State.STARTED) {
            // When the detail or its price info is missing, the detail is fetched first and
            // stored. Otherwise the cached detail is reused. Either way entityPrice is computed on
            // an io thread before the result returns to the main thread.
            val subject = if (resourceDetail == null || resourceDetail!!.priceInfo == null) {
                // 请求数据
                playerPresenter.requestDetail(event.chapterItem.parentType, event.chapterItem.parentId)
                        .observeOn(Schedulers.io())
                        .map {
                            resourceDetail = it
                            entityPrice
                        }
            } else {
                // 复用
                Observable.create<EntityPrice> {
                    it.onNext(entityPrice)
                }
                        .subscribeOn(Schedulers.io())

            }

            disposables.add(
                    subject.observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The price just computed replaces the detail's price info before
                                // any dialog reads it.
                                resourceDetail!!.priceInfo = it
                                if (event.bundle != null) {
                                    // The free end time is written only when it is positive, so -1
                                    // or 0 adds no key. The show flag is always written, 0 by
                                    // default.
                                    if ((resourceDetail?.freeEndTime ?: -1L) > 0L) {
                                        event.bundle.putLong("key_resource_free_end_time", resourceDetail?.freeEndTime ?: -1L)
                                    }
                                    event.bundle.putInt("key_resource_show_free_end_time", resourceDetail?.showFreeEndTime ?: 0)
                                } else {
                                    // A null bundle is replaced by one built from the free-end
                                    // values and assigned back to the event, so the later steps
                                    // receive it.
                                    event.bundle = PaymentManager.getInstance().createFreeEndBundle(null, resourceDetail?.freeEndTime ?: -1L, resourceDetail?.showFreeEndTime ?: 0)
                                }
                                // Chapters whose strategy needs a VIP check go through
                                // checkVipStrategy; all others go straight to the payment
                                // dispatch.
                                if (StrategyUtil.needsVipCheck(event.chapterItem.strategy)) {
                                    checkVipStrategy(event.chapterItem, event.bundle)
                                } else {
                                    dispatchChapterPayment(event.chapterItem, event.bundle)
                                }
                            }, {
                                it.printStackTrace()
                            })
            )
        }
    }

    /**
     * A VIP-exclusive price opens the VIP dialog with the chapter's details and status 6.
     * Otherwise the first matching strategy wins, in this order: pay, unlock, VIP (status 2),
     * VIP-free (status 3). No match does nothing. Each VIP route closes any payment dialog and
     * stops if the activity is gone or finishing.
     */
    private fun checkVipStrategy(item: ResourceChapterItem, bundle: Bundle?) {
        val isVipExclusive = resourceDetail != null && resourceDetail!!.priceInfo != null && resourceDetail!!.priceInfo.vipExclusive == 1
        if(isVipExclusive) {
            dismissPaymentDialog()
            if (activity == null || requireActivity().isFinishing) {
                return
            }
            ARouter.getInstance().build("/account/vip/dialog")
                .withInt("type_status", 6)
                .withInt("entity_Type", item.parentType)
                .withLong("entity_id", item.parentId)
                .withLong("chapter_id", item.chapterId)
                .withInt("section", item.chapterSection)
                .withInt("can_unlock", item.canUnlock)
                .withLong("unlock_end_time", item.unlockEndTime)
                .withInt("sort", resourceDetail!!.sort)
                .withSerializable("resource_detail", resourceDetail)
                .navigation()
        } else {
            when {
                // Pay and unlock strategies both go to the same payment dispatch.
                StrategyUtil.isPayStrategy(item.strategy) -> {
                    dispatchChapterPayment(item, bundle)
                }
                StrategyUtil.isUnlockStrategy(item.strategy) -> {
                    dispatchChapterPayment(item, bundle)
                }
                StrategyUtil.isVipStrategy(item.strategy) -> {
                    dismissPaymentDialog()
                    if (activity == null || requireActivity().isFinishing) {
                        return
                    }
                    ARouter.getInstance().build("/account/vip/dialog")
                            .withInt("type_status", 2)
                            .withInt("entity_Type", sourceType)
                            .withLong("entity_id", sourceId)
                            .navigation()
                }
                StrategyUtil.isVipFreeStrategy(item.strategy) -> {
                    dismissPaymentDialog()
                    if (activity == null || requireActivity().isFinishing) {
                        return
                    }
                    ARouter.getInstance().build("/account/vip/dialog")
                            .withInt("type_status", 3)
                            .withInt("entity_Type", sourceType)
                            .withLong("entity_id", sourceId)
                            .navigation()
                }
            }
        }
    }

    /**
     * Parent type 0 uses the book payment flow and type 2 uses the program flow; any other parent
     * type opens no dialog.
     */
    private fun dispatchChapterPayment(audio: ResourceChapterItem, bundle: Bundle?) {
        if (audio.parentType == 0) {
            showPaymentDialog(audio, bundle)
        } else if (audio.parentType == 2) {
            showChapterPaymentByType(audio, bundle)
        }
    }

    /**
     * Returns when the detail or its price info is missing. For priceType 2, chapter ids are read
     * from the local store on an io thread. An empty list ends in an error that is only printed,
     * so no dialog opens. priceTypes 1 and 3 open the whole-purchase dialog at once, and other
     * types do nothing.
     */
    private fun showChapterPaymentByType(audio: ResourceChapterItem, bundle: Bundle?) {
        if (resourceDetail == null || resourceDetail!!.priceInfo == null) {
            return
        }
        when (resourceDetail!!.priceInfo.priceType) {
            2 -> {
                Observable.create<List<Long>> { emitter ->
                    ListenDataStore.getInstance().queryChapters(2, audio.parentId, 1, resourceDetail!!.sort).let { list ->
                        if (ListUtil.isEmpty(list)) {
                            emitter.onError(Error("数据库中没有章节信息"))
                        } else {
                            // Collects the ids of every stored chapter, in the order the query
                            // returns them, for the chapter dialog.
                            val chapterIds = mutableListOf<Long>()
                            list.forEach { record ->
                                chapterIds.add(record.getChapterId())
                            }
                            emitter.onNext(chapterIds)
                            emitter.onComplete()
                        }
                    }

                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Here the resource id comes from the detail, where the book path uses the
                    // chapter's parentId.
                    val dialogBuyInfo = PaymentListenBuyChapterInfo(
                            41,
                            resourceDetail!!.id,
                            resourceDetail!!.priceInfo,
                            PaymentListenBuyInfo.ChapterInfo(audio, resourceDetail),
                            it, bundle
                    )
                    dismissPaymentDialog()
                    showDialog(ListenPaymentChapterDialog(
                            hostContext,
                            dialogBuyInfo,
                            BuyInfoPre(resourceDetail!!.priceInfo.buys, resourceDetail!!.state, resourceDetail!!.priceInfo.discounts, resourceDetail!!.priceInfo.limitAmountTicket),
                            this,
                            ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85)
                    ))
                }, {
                    it.printStackTrace()
                }).let {
                    disposables.add(it)
                }
            }
            1 -> {
                val dialogBuyInfo = PaymentListenBuyInfo(
                        42,
                        audio.parentId,
                        resourceDetail!!.name,
                        resourceDetail!!.priceInfo,
                        resourceDetail!!.typeId,
                        resourceDetail!!.type,
                        bundle,
                        PaymentListenBuyInfo.getChapterInfoByChapterInfo(resourceDetail, audio)
                )
                dismissPaymentDialog()
                showDialog(ListenPaymentWholeDialog(
                        hostContext,
                        dialogBuyInfo,
                        BuyInfoPre(resourceDetail!!.priceInfo.discounts, resourceDetail!!.priceInfo.limitAmountTicket),
                        this,
                        ReportKeys.pageNames.get(if(sourceType == 0) 84 else 85)
                ))
            }
            3 -> {
                val dialogBuyInfo = PaymentListenBuyInfo(
                        43,
                        audio.parentId,
                        resourceDetail!!.name,
                        resourceDetail!!.priceInfo,
                        resourceDetail!!.typeId,
                        resourceDetail!!.type,
                        bundle,
                        PaymentListenBuyInfo.getChapterInfoByChapterInfo(resourceDetail, audio)
                )
                dismissPaymentDialog()
                showDialog(ListenPaymentWholeDialog(
                        hostContext,
                        dialogBuyInfo,
                        BuyInfoPre(resourceDetail!!.priceInfo.discounts, resourceDetail!!.priceInfo.limitAmountTicket),
                        this,
                        ReportKeys.pageNames.get(if (sourceType == 0) 84 else 85)
                ))
            }
            else -> {
            }
        }
    }

    /**
     * Uses the detail's id once it is loaded, and parentId before that. It queries the stored
     * price info and the current user's buy info, then merges them through EntityPriceConverter.
     * The chapter-pay path reads it on an io thread.
     */
    val entityPrice: EntityPrice
        get() {
            val entityId = if(resourceDetail == null) parentId else resourceDetail!!.id
            val priceSubject = ListenDataStore.getInstance().queryPriceInfo(sourceType, entityId)
            val discountSubject = ListenDataStore.getInstance().queryBuyInfo(AccountHelper.getUserId(), sourceType, entityId)
            return EntityPriceConverter.convertToEntityPrice(priceSubject, discountSubject)
        }
}
