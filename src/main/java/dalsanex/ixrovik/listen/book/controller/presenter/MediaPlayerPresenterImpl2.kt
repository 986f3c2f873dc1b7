/*
 * Drives a player screen by binding to the shared player controller, loading a resource's detail
 * and chapter list from the server, and pushing playback state into the view. Parent type 0 goes
 * through the book detail and chapter endpoints; any other type goes through the program
 * endpoints. After registerListeners binds, PlayerControllerListener.onControllerConnected decides
 * what happens next. It either refreshes from the item already in the player, or stops playback
 * and loads the detail with the alternate load type, which then chains into loadChapters and hands
 * the list to the controller. Two local broadcast receivers keep the cover, chapter and
 * compilation views in step with the player. parentType, parentId, playSection and playPosition
 * are shared, mutable state across these steps, and onDestroy must run to unbind.
 */
package dalsanex.ixrovik.listen.book.controller.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.listen.book.data.AblumnAudiosResponse
import dalsanex.ixrovik.listen.book.data.BookDetailPageModel
import dalsanex.ixrovik.listen.book.data.ProgramDetailPageModel
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.SBServerProgramDetail
import dalsanex.ixrovik.listen.mediaplayer2.ui.contract.MediaPlayerFragmentContact2
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R

import core.app.common.account.AccountHelper
import core.app.common.ui.presenter.BasePresenter
import core.app.common.util.ListUtil
import core.app.common.util.NetworkUtil
import core.app.common.util.PreferenceHelper
import core.app.common.util.StringUtil
import core.app.common.util.ToastUtil
import core.app.listen.account.server.AccountServer
import core.app.listen.db.DatabaseHelper
import core.app.listen.db.compilation.CompilationHelper
import core.app.listen.mediaplayer.ui.contract.MediaPlayerPresenter
import core.app.listen.play.PlayerChapterHelper
import core.app.listen.resource.data.DetailCacheParser
import core.app.listen.resource.helper.SectionHelper
import core.app.listen.resource.server.ResourceServer
import core.app.player.MediaPlayerManager
import core.app.player.broadcast.PlayerBroadcast

import ext.json.core.mapper.JsonMapper

import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Presenter holding the target resource (parentType, parentId), the starting section and whether
 * to auto-play; chapterType decides the MusicItem type for program chapters (2 stays 2, anything
 * else becomes 1).
 */
class MediaPlayerPresenterImpl2<V : MediaPlayerFragmentContact2.MediaPlayerView>(
        context: Context?, view: V,
        parentType: Int, parentId: Long, playSection: Long, autoPlay: Boolean, private var chapterType: Int
) : BasePresenter<V>(context, view), MediaPlayerPresenter {

    /**
     * Leaves parentType, parentId and playSection at zero, which sends onControllerConnected down
     * the parentId == 0 branch: it shows whatever the player is already playing instead of loading
     * a resource.
     */
    constructor(context: Context?, view: V, autoPlay: Boolean, chapterType: Int) :
            this(context, view, 0, 0L, 0L, autoPlay, chapterType)

    /**
     * Overwritten by loadResourceDetail, so after refreshCurrentPlay it reflects the playing
     * item's parent rather than the constructor argument.
     */
    var parentType: Int = parentType
        private set
    var parentId: Long = parentId
        private set
    var autoPlay: Boolean = autoPlay
        private set

    /**
     * These two values decide what subscribeDetail does when a detail arrives: with
     * defaultLoadType it only reports the detail to the view; with alternateLoadType it also
     * resets the view states and loads chapters.
     */
    private val defaultLoadType = 1
    private val alternateLoadType = 2

    var loadType = defaultLoadType
    /**
     * For books this holds a chapterSection. For programs it starts as a chapter/audio id, and
     * convertAlbumChapters then rewrites it into a list index, so its meaning depends on the
     * stage.
     */
    var playSection: Long = 0
    /**
     * Start offset passed to setPlayPosition, filled by restoreRecentPosition or
     * restorePlayPosition on the worker thread before onNext reads it.
     */
    private var playPosition: Long = 0
    /**
     * Entity id of the last compilation seen in handleCurrentItem; 0 means none has been seen yet.
     */
    private var compilationEntityId: Long = 0
    private var lastSrcId: Long = 0
    /**
     * Set only when a detail arrives in subscribeDetail; refreshCoverInfo and updateChapterInfo do
     * nothing while it is null.
     */
    private var resourceDetail: ResourceDetail? = null

    /**
     * Last chapter whose cover was shown, compared by reference so the same item does not redraw
     * the cover.
     */
    private var lastChapter: ResourceChapterItem? = null
    private var currentChapter: ResourceChapterItem? = null

    var playerController: PlayerController? = null

    private var playerListener: MediaPlayerManager.ControllerCallback

    /**
     * Reacts to player state broadcasts and does nothing until a controller is connected and has a
     * current item.
     */
    private var playerReceiver: BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            if (playerController == null){
                return
            }

            val item = playerController!!.currentMusicItem() ?: return

            // The state defaults to 1 when the extra is missing; only state 2 refreshes the cover
            // and chapter info, but the view is updated with the item for every state.
            val type = intent.getIntExtra(PlayerBroadcast.KEY_PLAY_STATE, 1)
            if (type == 2) {
                (item.data as? ResourceChapterItem)?.also {
                    this@MediaPlayerPresenterImpl2.refreshCoverInfo(it)
                    this@MediaPlayerPresenterImpl2.updateChapterInfo(it)
                }

            }
            view.updateMusicItem(item)
        }
    }

    /**
     * Listens for the current-item broadcast and forwards the controller's current item to the
     * compilation and comment logic.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (PlayerBroadcast.ACTION_MUSIC_ITEM == intent.action && playerController != null) {
                val item = playerController!!.currentMusicItem() ?: return
                this@MediaPlayerPresenterImpl2.handleCurrentItem(item)
            }
        }
    }

    /**
     * Any use of playerListener must come after this point, so registerListeners must not be
     * called from a superclass constructor.
     */
    init {
        playerListener = PlayerControllerListener(view, this)
        this.playSection = playSection
    }

    /**
     * Returns the index of the first item whose chapterSection equals playSection, or 0 when none
     * match or the list is empty; every item is assumed to carry a ResourceChapterItem.
     */
    private fun findChapterIndex(list: List<MusicItem<*>?>): Int {
        var findIndex = 0
        for (i in list.indices) {
            val item = list[i]!!.data as ResourceChapterItem
            if (playSection == item.chapterSection) {
                findIndex = i
                break
            }
        }
        return findIndex
    }

    /**
     * Fetches only the 50-chapter page that contains playSection. For sort 0, playSection 120
     * gives page (119/50)+1 = 3. For any other sort, the section is counted from the end: with
     * sections 200 and playSection 20, targetPage is 181 and page is (180/50)+1 = 4.
     */
    private fun loadBookChapters(detail: ResourceDetail) {
        val bookSort = detail.sort
        val targetPage = if (bookSort == 0) {
            playSection
        } else {
            detail.sections - playSection + 1
        }
        val chapterPageSize = 50
        val page = ((targetPage - 1) / chapterPageSize + 1).toInt()
        // A null from convertBookChapters makes RxJava 2's map emit a NullPointerException, so an
        // empty or failed response ends in onError and its toast. The saved position is read on
        // the worker scheduler before switching to the main thread.
        ResourceServer.getBookChapters(273, detail.id, page, bookSort, detail.sections, 0, true)
                .observeOn(Schedulers.a())
                .map { convertBookChapters(detail, it) }
                .doOnNext { list -> restoreRecentPosition(list) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<MusicItem<*>?>?>() {
                    override fun onError(e: Throwable) {
                        if (!NetworkUtil.isConnected(mContext)) {
                            ToastUtil.show(R.string.listen_tips_no_net)
                        } else {
                            ToastUtil.show(R.string.listen_tips_get_play_error)
                        }
                    }

                    // Seeks to playPosition on the chosen item first, then either starts playback
                    // or only loads the list and shows the item when autoPlay is false.
                    override fun onNext(musicItems: List<MusicItem<*>?>) {
                        val findIndex = findChapterIndex(musicItems)
                        if (playerController != null) {
                            playerController!!.setPlayPosition(playPosition, musicItems[findIndex])
                        }
                        if (autoPlay) {
                            if (playerController != null) {
                                playerController!!.playList(musicItems, findIndex)
                            }
                        } else {
                            if (playerController != null) {
                                playerController!!.loadList(musicItems, findIndex)
                            }
                            mView!!.updateMusicItem(musicItems[findIndex])
                        }
                        mView!!.onResourceDetailLoaded(detail)
                    }

                    override fun onComplete() {}
                })
                .also { mCompositeDisposable.add(it) }
    }

    /**
     * Album type 2 selects a different entity type for the audio request; the rest of the flow
     * mirrors loadBookChapters but positions by list index instead of by section.
     */
    private fun loadProgramChapters(detail: ResourceDetail) {
        val entityType = if (detail.albumType == 2) 272 else 273
        ResourceServer.getProgramAudios(entityType, detail.id, detail.sort)
                .observeOn(Schedulers.a())
                .map { convertAlbumChapters(detail, it) }
                .doOnNext { list -> restorePlayPosition(list) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<MusicItem<*>?>?>() {
                    override fun onError(e: Throwable) {
                        if (!NetworkUtil.isConnected(mContext)) {
                            ToastUtil.show(R.string.listen_tips_no_net)
                        } else {
                            ToastUtil.show(R.string.listen_tips_get_play_error)
                        }
                    }

                    override fun onNext(musicItems: List<MusicItem<*>?>) {
                        // playSection is already an index here, set by convertAlbumChapters and
                        // checked by restorePlayPosition; this check guards the indexing below
                        // once more.
                        if (playSection < 0 || playSection >= musicItems.size) {
                            this@MediaPlayerPresenterImpl2.playSection = 0
                        }
                        if (playerController != null) {
                            playerController!!.setPlayPosition(playPosition, musicItems[playSection.toInt()])
                        }
                        if (autoPlay) {
                            if (playerController != null) {
                                playerController!!.playList(musicItems, playSection.toInt())
                            }
                        } else {
                            if (playerController != null) {
                                playerController!!.loadList(musicItems, playSection.toInt())
                            }
                            mView!!.updateMusicItem(musicItems[playSection.toInt()])
                        }
                        mView!!.onResourceDetailLoaded(detail)
                    }

                    override fun onComplete() {}
                }).also { mCompositeDisposable.add(it) }
    }

    /**
     * Returns null unless the status is 0 and the list is non-empty. Each chapter's section is
     * mapped through SectionHelper with the detail's sort and total sections before conversion,
     * and every item gets MusicItem type 1.
     */
    private fun convertBookChapters(detail: ResourceDetail, result: DataResult<*>): List<MusicItem<*>>? {
        return if (result.status == 0 && !ListUtil.isEmpty(result.data as List<*>)) {
            val list: MutableList<MusicItem<*>> = ArrayList()
            for (bci in result.data as List<ResourceChapterItem.BookChapterItem>) {
                val sort = SectionHelper.getSortSection(bci.section, detail.sort, detail.sections)
                val chapterItem = ResourceChapterItem.BookChapterItem.convert(detail.id,
                        detail.name, detail.cover, bci, sort)
                val item = MusicItem<ResourceChapterItem>(null, 1, chapterItem)
                list.add(item)
            }
            list
        } else null
    }

    /**
     * Converts every audio and, as a side effect, turns playSection from an audio id into the
     * index of the matching audio. If there is no match it becomes 0; if several match, the last
     * one wins.
     */
    private fun convertAlbumChapters(detail: ResourceDetail, result: AblumnAudiosResponse): List<MusicItem<*>>? {
        if (result.status != 0 || ListUtil.isEmpty(result.data)) {
            return null
        }
        val list: MutableList<MusicItem<*>> = ArrayList()
        var section = 0
        val size = result.data.size
        for (i in 0 until size) {
            val item = result.data[i]
            if (playSection == item.audioId) {
                section = i
            }
            val chapterItem = ResourceChapterItem.ProgramChapterItem.convert(detail.id,
                    detail.name, detail.cover, item, 1)
            val musicItem = MusicItem<ResourceChapterItem>(null,
                    if (chapterType != 2) 1 else 2, chapterItem)
            list.add(musicItem)
        }
        this.playSection = section.toLong()
        return list
    }

    /**
     * Unlike loadResourceDetail, failures here give no toast. A non-zero status makes the
     * extractor return null, which RxJava 2's map turns into an error, and types other than 0 and
     * 2 return no observable at all.
     */
    override fun getResourceDetail(type: Int, id: Long): Observable<ResourceDetail>? {
        return when (type) {
            0 -> {
                ResourceServer.getBookDetail(273, id)
                        .map { extractBookDetail(it) }
            }
            2 -> {
                ResourceServer.getProgramDetail(273, id)
                        .map { extractProgramDetail(it) }
            }
            else -> null
        }
    }

    /**
     * Shows the server message as a toast before returning null, so the failure is visible as well
     * as reaching subscribeDetail.onError.
     */
    private fun bookDetailFromPage(result: DataResult<BookDetailPageModel>): ResourceDetail? {
        if (result.status == 0 && result.data != null) {
            return result.data.bookDetail
        }
        showErrorTip(result.msg)
        return null
    }

    private fun programDetailFromPage(result: DataResult<ProgramDetailPageModel>): ResourceDetail? {
        if (result.status == 0 && result.data != null) {
            return SBServerProgramDetail.convertToProgramDetail(result.data.ablumnDetail)
        }
        showErrorTip(result.msg)
        return null
    }

    private fun extractBookDetail(result: DataResult<BookDetailPageModel>): ResourceDetail? {
        return if (result.status == 0 && result.data != null) result.data.bookDetail else null
    }

    private fun extractProgramDetail(result: DataResult<ProgramDetailPageModel>): ResourceDetail? {
        return if (result.status == 0 && result.data != null) SBServerProgramDetail.convertToProgramDetail(result.data.ablumnDetail) else null
    }

    /**
     * Records the chapter updateChapterInfo compares against; until it is set, chapter-change
     * notifications stay off.
     */
    override fun setCurrentChapter(resourceChapterItem: ResourceChapterItem) {
        currentChapter = resourceChapterItem
    }

    /**
     * Undoes everything registerListeners set up and clears the controller so the receivers stop
     * acting on it.
     */
    private fun releaseReceivers() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(playerReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(actionReceiver)
        MediaPlayerManager.getInstance().unbind(mContext, playerListener)
        mView!!.unbindPlayerController()
        playerController = null
    }

    private fun showErrorTip(errorMessage: String?) {
        errorMessage?.also { ToastUtil.showText(it) }

    }

    /**
     * isSameCompilation must be computed before lastSrcId is overwritten. It is true only when the
     * item is a compilation, its srcId differs from a previously seen non-zero one, and its
     * srcEntityId equals the stored compilation. Items from other parents only update lastSrcId.
     */
    private fun handleCurrentItem(musicItem: MusicItem<*>) {
        val chapterItem = musicItem.data as ResourceChapterItem
        val isSameCompilation = CompilationHelper.isCompilation(chapterItem) && lastSrcId != chapterItem.srcId
                && lastSrcId != 0L && compilationEntityId == chapterItem.srcEntityId
        lastSrcId = chapterItem.srcId
        if (parentType == chapterItem.parentType && parentId == chapterItem.parentId) {
            if (CompilationHelper.isCompilation(chapterItem)) {
                // Passes true only on the first compilation item, because compilationEntityId is
                // still 0 before the assignment below.
                mView!!.notifyCompilationRelateModule(compilationEntityId == 0L)
                compilationEntityId = chapterItem.srcEntityId
            } else {
                mView!!.notifyCompilationRelateModule(false)
            }
            // 切换了一个相同组合中的内容
            mView!!.refreshComment(isSameCompilation)
        }
    }

    /**
     * Fires onChapterChanged only when a detail and a current chapter exist, the item is a
     * different object, and it belongs to the loaded detail's id.
     */
    private fun updateChapterInfo(p: ResourceChapterItem) {
        if (resourceDetail != null && currentChapter != null && p !== currentChapter) {
            // 如果id 不等 说明不是同一个专辑
            if (resourceDetail!!.id != p.parentId) {
                return
            }
            mView!!.onChapterChanged()
            currentChapter = p
        }
    }

    /**
     * Checks the network first, then runs the blocking update on a background scheduler and
     * reports the result on the main thread through ChapterUpdateObserver.
     */
    override fun setChapterUpdateReceive(type: Int, id: Long, value: Int, callback: ((Boolean) -> Any?)?) {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.show(R.string.tips_net_error)
            return
        }
        Observable.create(ChapterUpdateSubscriber(type, id, value))
                .subscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChapterUpdateObserver(value, callback))
                .also { mCompositeDisposable.add(it) }
    }

    /**
     * Binding triggers onControllerConnected, which starts the loading flow; both receivers use
     * the player's local broadcast filters.
     */
    override fun registerListeners() {
        MediaPlayerManager.getInstance().bind(mContext, playerListener)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(playerReceiver, PlayerBroadcast.stateFilter())
        LocalBroadcastManager.getInstance(mContext).registerReceiver(actionReceiver, PlayerBroadcast.itemFilter())
    }

    /**
     * Stores the type and id before subscribing, so later steps such as loadChapters and the
     * saved-position lookups use this resource. Type 0 uses the book endpoint and every other type
     * the program endpoint.
     */
    override fun loadResourceDetail(type: Int, id: Long) {
        parentType = type
        parentId = id

        if (type == 0) {
            ResourceServer.getBookDetail(273, id)
                    .map { bookDetailFromPage(it) }
        } else {
            ResourceServer.getProgramDetail(273, id)
                    .map { programDetailFromPage(it) }
        }.also { subscribeDetail(it) }
    }

    private fun subscribeDetail(observable: Observable<ResourceDetail?>) {
        observable.subscribeWith(object : DisposableObserver<ResourceDetail?>() {
            // Reports null to the view on any failure, including the null produced by a non-zero
            // status, and adds a no-network toast when offline.
            override fun onError(e: Throwable) {
                mView!!.onResourceDetailLoaded(null)
                if (!NetworkUtil.isConnected(mContext)) {
                    ToastUtil.show(R.string.listen_tips_no_net)
                }
            }

            override fun onNext(detail: ResourceDetail) {
                this@MediaPlayerPresenterImpl2.resourceDetail = detail
                if (loadType == alternateLoadType) {
                    // 刷新当前页面
                    mView!!.updateCollectState(1)
                    mView!!.updatePlayInfoState(1)
                    mView!!.updateDetailState(1)
                    mView!!.updateRelatedState(1)
                    mView!!.updateBottomState(1)
                    loadChapters(detail)
                } else {
                    mView!!.onResourceDetailLoaded(detail)
                }
            }

            override fun onComplete() {}
        }).also { mCompositeDisposable.add(it) }
    }

    /**
     * Only types 0 and 2 load anything; other parent types leave the chapter list untouched.
     */
    private fun loadChapters(detail: ResourceDetail?) {
        if (parentType == 0) {
            //加载书籍章节数据
            loadBookChapters(detail!!)
        } else if (parentType == 2) {
            // 加载课程数据
            loadProgramChapters(detail!!)
        }
    }

    /**
     * Updates the view from the controller's current item, then reloads that item's parent detail.
     * With loadType at its default, this only reports the detail and does not reload chapters.
     */
    private fun refreshCurrentPlay() {
        val item = playerController?.currentMusicItem()
        if (item != null) {
            mView!!.updateMusicItem(item)
            mView!!.updateCollectState(1)
            mView!!.updatePlayInfoState(1)
            mView!!.updateDetailState(1)
            mView!!.updateRelatedState(1)
            mView!!.updateBottomState(1)
            val chapterItem = item.data as ResourceChapterItem
            this.loadResourceDetail(chapterItem.parentType, chapterItem.parentId)
        } else {
            if (!NetworkUtil.isConnected(mContext)) {
                ToastUtil.show(R.string.listen_tips_no_net)
            }
        }
    }

    /**
     * Receivers and the player binding are released before the base presenter is destroyed.
     */
    override fun onDestroy() {
        releaseReceivers()
        super.onDestroy()
    }

    // 获取保存的播放位置
    private fun restoreRecentPosition(list: List<MusicItem<*>>?) {
        // Looks up the recent-listen record for parentId, with type 4 unless parentType is 2. A
        // stored playpos of 95 becomes a playPosition of 95000; without a record, playPosition is
        // left as it was.
        val type = if (parentType != 2) 4 else 2
        // 播放位置还原成最近播放的
        DatabaseHelper.getInstance().getRecentListen(parentId, type)?.also {
            playPosition = it.playpos * 1000L
        }
    }

    // 获取课程保存的播放位置
    private fun restorePlayPosition(list: List<MusicItem<*>>?) {
        // Clamps playSection to a valid index first, because it is used to pick the chapter whose
        // saved position is restored.
        list?.also {
            if (playSection < 0 || playSection >= it.size) {
                playSection = 0
            }
            val musicItem = it[playSection.toInt()]
            val chapterItem = musicItem?.data as? ResourceChapterItem

            val type = if (parentType != 2) 4 else 2
            // 播放位置当前课程上次播放大位置
            val recentData = DatabaseHelper.getInstance().getRecentListen(parentId, type)

            if (chapterItem != null) {
                // The recent record is used only when it points at this chapter of this parent.
                // Otherwise the per-user listen record is read, and its position is kept only if
                // it is below timeLength * 1000, so a stale position past the end starts at 0.
                if (recentData == null || recentData.sonId != chapterItem.chapterId || recentData.bookId != parentId) {
                    // 如果最近播放中不是当前专辑中当前播放的，获取听书记录
                    val bookRecordTime: Long = DatabaseHelper.getInstance().getListenRecord(AccountHelper.getUserId(), parentType, parentId, chapterItem.chapterId)
                            ?.run { (getPlayPosition() * 1000).toLong() } ?: 0
                    // 如果记录在音频时长范围内才使用
                    playPosition = if (bookRecordTime < chapterItem.timeLength * 1000) bookRecordTime else 0
                } else {
                    playPosition = (recentData.playpos * 1000).toLong()
                }
            } else {
                // Without a ResourceChapterItem to compare against, the recent record is used as
                // it is.
                recentData?.also { recent -> playPosition = recent.playpos * 1000L }
            }
        }
    }

    /**
     * Read on each access, so a speed saved elsewhere takes effect the next time a controller
     * connects; it defaults to 1.0.
     */
    private val playSpeedValue: Float
        get() = PreferenceHelper.getInstance().getFloat("play_speed", 1.0f)

    /**
     * Parent type 2 takes the cover and name from the controller's current item, through
     * CompilationHelper. Other types use the loaded detail's best cover and name. lastChapter is
     * updated only when the chapter belongs to the loaded detail.
     */
    override fun refreshCoverInfo(resourceChapterItem: ResourceChapterItem) {
        if (resourceDetail != null) {
            if (resourceChapterItem !== lastChapter) {
                if (resourceDetail!!.id == resourceChapterItem.parentId) {
                    if (resourceChapterItem.parentType == 2) {
                        val controller = MediaPlayerManager.getInstance().getPlayerController()
                        val item = controller?.currentMusicItem()
                        val cover = CompilationHelper.getCoverUrl((item?.data as? ResourceChapterItem)?.cover)
                        mView!!.showCover(cover, (item?.data as? ResourceChapterItem)?.parentName)
                    } else {
                        mView!!.showCover(resourceDetail!!.bestCover, resourceDetail!!.name)
                    }
                    lastChapter = resourceChapterItem
                }
            }
        }
    }

    /**
     * Bridges controller connection events into the presenter, writing its controller and load
     * type directly.
     */
    class PlayerControllerListener(private val view: MediaPlayerFragmentContact2.MediaPlayerView, private val presenter: MediaPlayerPresenterImpl2<*>) : MediaPlayerManager.ControllerCallback {

        /**
         * Sets the saved speed on each connection. Then it either refreshes from the current item,
         * when no target was given or the player is already on the requested chapter, or stops and
         * loads the target with the alternate load type so its chapters get loaded and played.
         */
        override fun onControllerConnected(controller: PlayerController) {
            view.bindPlayerController(controller)
            presenter.playerController = controller
            presenter.playerController?.setPlaySpeed(presenter.playSpeedValue, false)
            if (presenter.parentId == 0L) {
                presenter.loadType = presenter.defaultLoadType
                // With autoPlay, an item that is already playing or paused gets its state toggled
                // through playOrPause.
                if (presenter.autoPlay && presenter.playerController!!.currentMusicItem() != null && (presenter.playerController!!.isPlaying() || presenter.playerController!!.isPaused())) {
                    presenter.playerController!!.playOrPause()
                }
                presenter.refreshCurrentPlay()
            } else {
                val currentBookItem = PlayerChapterHelper.getCurrentChapter()
                // Books match by chapterSection and programs by chapterId against playSection,
                // which still holds the value passed in at this point.
                if (currentBookItem?.run {
                            parentId == presenter.parentId &&
                                    (parentType == 0 && chapterSection == presenter.playSection || parentType == 2 && chapterId == presenter.playSection)
                        } == true) {
                    // 刷新当前页面
                    presenter.loadType = presenter.defaultLoadType
                    if (presenter.autoPlay) {
                        val controller = presenter.playerController!!
                        // 播放和暂停的情况下，点击操作
                        if (controller.isPaused() || controller.isPlaying()) {
                            presenter.playerController?.playOrPause()
                        }
                    }
                    presenter.refreshCurrentPlay()
                } else {
                    // 加载数据开始播
                    presenter.playerController!!.stop(false)
                    presenter.loadType = presenter.alternateLoadType
                    presenter.loadResourceDetail(presenter.parentType, presenter.parentId)
                }
            }
        }

        /**
         * Clears the controller so the receivers and loaders skip player calls until the next
         * connection.
         */
        override fun onControllerDisconnected() {
            view.unbindPlayerController()
            presenter.playerController = null
        }
    }

    /**
     * 章节更新提示
     */
    class ChapterUpdateSubscriber(private val type: Int, private val id: Long, private val receiveType: Int) : ObservableOnSubscribe<DataResult<Any>?> {
        /**
         * Runs synchronously on the subscribing thread. Any null or non-zero result becomes an
         * error; on success, the cached detail JSON gets the new receive flag before the result is
         * emitted.
         */
        override fun subscribe(emitter: ObservableEmitter<DataResult<Any>?>) {
            // Every type other than 2 is sent as 1.
            val result = AccountServer.setResourceUpdateReceive(if (type == 2) 2 else 1, id, receiveType, 6)
            if (result == null || result.status != 0) {
                emitter.onError(Throwable())
            } else {
                val rec = DatabaseHelper.getInstance().getDetailCache(type, id)
                if (rec != null && !StringUtil.isEmpty(rec.getJson())) {
                    if (type == 0) {
                        val detail = DetailCacheParser.parse(rec, ResourceDetail::class.java)
                        detail.receiveResourceUpdate = receiveType
                        rec.setJson(JsonMapper().toJson(detail))
                    } else if (type == 2) {
                        val detail = DetailCacheParser.parseProgramDetail(rec)
                        detail.ablumn.receiveResourceUpdate = receiveType
                        rec.setJson(JsonMapper().toJson(detail))
                    }
                }
                DatabaseHelper.getInstance().saveDetailCache(rec)
                // The emitter is cast so the result can be passed to onNext without a type
                // mismatch.
                @Suppress("UNCHECKED_CAST")
                (emitter as Emitter<Any?>).onNext(result)
                emitter.onComplete()
            }
        }

    }

    /**
     * 章节更新提示
     */
    class ChapterUpdateObserver(private val receiveType: Int, private val callback: ((Boolean) -> Any?)?) : DisposableObserver<DataResult<Any>?>() {
        /**
         * receiveType 0 shows the "open" tip and any other value shows the "close" tip, then
         * reports success to the callback.
         */
        override fun onNext(value: DataResult<Any>) {
            ToastUtil.show(if (receiveType == 0) R.string.account_player_chapter_update_tips_open else R.string.account_player_chapter_update_tips_close)
            callback?.invoke(true)
        }

        /**
         * Shows a fixed failure text and reports false, which covers both network and status
         * failures from the subscriber.
         */
        override fun onError(e: Throwable) {
            ToastUtil.showText("设置失败")
            callback?.invoke(false)
        }

        /**
         * Completion needs no handling, because onNext has already reported success.
         */
        override fun onComplete() {

        }
    }
}
