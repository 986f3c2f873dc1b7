/*
 * Loads chapter lyrics for the player and turns server outcomes into load-state codes, while
 * LiveData fields carry UI events between player components. loadLrc tries word-level lyrics when
 * the config enables them and falls back to line lyrics on any error. Line-lyric failures that
 * carry a server status are mapped to the codes listed above loadState. Every state change goes
 * through updateLoadState, which also decides whether a 500ms tick runs: only while the player
 * reports play state 3 and the lyrics loaded. urgeAndLoad sends an urge request for a chapter and
 * records it locally when the server accepts it.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.ConfigUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.mediaplayer.ai.LrcWordUtils
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcAddUrgedCacheData
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcPath
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcRow
import dalsanex.ixrovik.pro.R
import cl.LogConfig
import cl.LogFactory
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jb.LrcFileUtils
import wf.PlayerManager
import java.util.concurrent.TimeUnit

class MediaAIViewModel : BaseDisposableViewModel() {

    // 保存歌词
    private val lrcLiveData = MutableLiveData<List<LrcInfo>>()

    // 页面状态，加载中、加载失败
    private val loadStateLiveData = MutableLiveData<Pair<Int, Boolean>>()

    // 播放中定时刷新
    private var timerDisposable: Disposable? = null
    /**
     * Receives false on every load-state update and true on each 500ms tick while polling runs.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    // 刷新歌词
    private val refreshLiveData = MutableLiveData<Boolean>()

    // 重试加载
    private val retryLiveData = MutableLiveData<Boolean>()

    // 进度
    private val progressLiveData = MutableLiveData<Int>()

    // 是否展示
    private val showLiveData = MutableLiveData<Boolean>()

    // 歌词结束
    private val finishLiveData = MutableLiveData<Boolean>()

    // index
    private val indexLiveData = MutableLiveData<Int>()

    // 歌词提示
    private val tipLiveData = MutableLiveData<Boolean>()

    /**
     * 加载状态，默认为加载中(-100)
     * 0: 加载成功
     * -101: 加载失败，其他错误
     * -102: status 为 2、6、25
     * -103: status 为 0，本地无催更记录
     * -104: status 为 0，本地已有催更记录，或已发起催更
     * -105: status 为 26
     */
    private var loadState = -100

    // 皮肤：SVIP 皮肤类型与是否展示；封面取色
    private val svipSkinLiveData = MutableLiveData<Pair<Int, Boolean>>()
    private val paletteListLiveData = MutableLiveData<List<Int>>()

    fun getSvipSkinData(): MutableLiveData<Pair<Int, Boolean>> = svipSkinLiveData

    fun getPaletteList(): MutableLiveData<List<Int>> = paletteListLiveData

    fun getLrcLiveData(): MutableLiveData<List<LrcInfo>> {
        return lrcLiveData
    }

    fun getLoadStateLiveData(): MutableLiveData<Pair<Int, Boolean>> {
        return loadStateLiveData
    }

    fun getRefreshLiveData(): MutableLiveData<Boolean> {
        return refreshLiveData
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    fun getRetryLiveData(): MutableLiveData<Boolean> {
        return retryLiveData
    }

    fun getProgressLiveData(): MutableLiveData<Int> {
        return progressLiveData
    }

    fun getShowLiveData(): MutableLiveData<Boolean> = showLiveData

    fun getFinishLiveData(): MutableLiveData<Boolean> {
        return finishLiveData
    }

    fun getIndexLiveData(): MutableLiveData<Int> {
        return indexLiveData
    }

    fun getTipLiveData(): MutableLiveData<Boolean> {
        return tipLiveData
    }


    fun notifyRefresh() {
        refreshLiveData.postValue(true)
    }

    // 重置进度
    fun resetProgress() {
        progressLiveData.postValue(0)
    }

    fun loadLrc(entityType: Int, entityId: Long, resourceChapterItem: ResourceChapterItem, needUpdateStyle: Boolean) {
        // Drops subscriptions from an earlier load, then reports -100 so observers show loading
        // before either request starts.
        clearDisposable()
        updateLoadState(-100, needUpdateStyle)
        if (ConfigUtil.isWordLrcEnabled()) {
            loadWordsFromServer(entityType, entityId, resourceChapterItem, needUpdateStyle)
        } else {
            loadLrcFromServer(entityType, entityId, resourceChapterItem, needUpdateStyle)
        }
    }

    // 加载普通歌词
    private fun loadLrcFromServer(entityType: Int, entityId: Long, resourceChapterItem: ResourceChapterItem, needUpdateStyle: Boolean) {
        // The last argument is 1 here and 2 in loadWordsFromServer. The result's data is cast to
        // LrcPath, and its file is parsed on an io thread.
        var disposable = ServerInterfaceManager.getLrcPath(entityType, entityId, resourceChapterItem.chapterId, resourceChapterItem.chapterSection, 1)
            .observeOn(Schedulers.io())
            .flatMap { dataResult ->
                // 从文件加载歌词
                LrcFileUtils.loadLrcRows(entityId, (dataResult.data as LrcPath).filePath)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithComposite(
                onNext = { lrcRows ->
                    convertLrcRows(needUpdateStyle, lrcRows)
                },
                onError = { throwable ->
                    if (!NetWorkUtil.isNetworkConnected()) {
                        // The toast depends only on connectivity and is shown in addition to the
                        // state update below.
                        ToastUtil.showToast(R.string.net_error_player)
                    }
                    if (throwable is CustomerException) {
                        handleCustomerException(throwable, resourceChapterItem, needUpdateStyle)
                    } else {
                        updateLoadState(-101, needUpdateStyle)
                    }
                }
            )
        addDisposable(disposable)
    }

    // 按服务端返回的 status 更新加载状态
    private fun handleCustomerException(throwable: CustomerException, resourceChapterItem: ResourceChapterItem, needUpdateStyle: Boolean) {
        // Example: status 25 gives -102. Status 0 gives -104 when a local urge record for the
        // resource exists and -103 otherwise. Any unlisted status gives -101.
        when (throwable.status) {
            0 -> {
                if (isCached(resourceChapterItem)) {
                    updateLoadState(-104, needUpdateStyle)
                } else {
                    updateLoadState(-103, needUpdateStyle)
                }
            }
            2, 6, 25 -> {
                updateLoadState(-102, needUpdateStyle)
            }
            26 -> {
                updateLoadState(-105, needUpdateStyle)
            }
            else -> {
                updateLoadState(-101, needUpdateStyle)
            }
        }
    }

    // 本地是否已有该资源的催更记录
    private fun isCached(item: ResourceChapterItem): Boolean {
        // The lookup is keyed by the mapped entity type and parentId only; chapterId is not
        // passed, even though cacheUrge stores it.
        return ListenRecordManager.getInstance().queryLrcUrgedCache(mapEntityType(item.parentType), item.parentId) != null
    }

    private fun loadWordsFromServer(entityType: Int, entityId: Long, resourceChapterItem: ResourceChapterItem, needUpdateStyle: Boolean) {
        val dr = ServerInterfaceManager.getLrcPath(
            entityType, entityId, resourceChapterItem.chapterId, resourceChapterItem.chapterSection, 2
        )
        // Any error, including a CustomerException, falls back to line lyrics, so status codes are
        // mapped only on the line-lyric path. The state stays -100 until that second request ends.
        val disposable = dr.observeOn(Schedulers.io())
            .flatMap { LrcWordUtils.loadWordLrc(entityId, (it.data as LrcPath).filePath) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithComposite(
                onNext = { w ->
                    lrcLiveData.postValue(w)
                    updateLoadState(0, needUpdateStyle)
                },
                onError = {
                    // 逐字歌词加载失败时改为加载普通歌词
                    loadLrcFromServer(entityType, entityId, resourceChapterItem, needUpdateStyle)
                }
            )
        addDisposable(disposable)
    }

    private fun convertLrcRows(needUpdateStyle: Boolean, lrcRowList: List<LrcRow>) {
        val lrcList = mutableListOf<LrcInfo>()
        for (row in lrcRowList) {
            // Each row keeps its time and text, and the second LrcInfo argument is fixed at 0 for
            // line lyrics.
            lrcList.add(LrcInfo(row.time, 0, row.text))
        }
        postLrcList(needUpdateStyle, lrcList)
    }

    private fun postLrcList(needUpdateStyle: Boolean, lrcList: MutableList<LrcInfo>) {
        getLrcLiveData().postValue(lrcList)
        updateLoadState(0, needUpdateStyle)
    }

    // 发起催更
    fun urgeAndLoad(resourceChapterItem: ResourceChapterItem) {
        // The state becomes -104 before the request is sent, so the urged state shows whatever the
        // server replies. needUpdateStyle is passed as false.
        updateLoadState(-104, false)
        // Runs on the io scheduler with no main-thread observer; its outcome only affects the
        // local record.
        Observable.create<Any> { emitter -> urgeChapter(resourceChapterItem, emitter) }
            .subscribeOn(Schedulers.io())
            .subscribeWithComposite()
    }

    // 催更，成功后写入本地催更记录
    private fun urgeChapter(resourceChapterItem: ResourceChapterItem, emitter: ObservableEmitter<Any>) {
        val entityType = mapEntityType(resourceChapterItem.parentType)
        val urgeModel = ServerInterfaceManager.urgeLrc(entityType, resourceChapterItem.parentId, resourceChapterItem.chapterId, 1)
        // A null model or any status other than 0 writes no new local record.
        if (urgeModel?.status == 0) {
            cacheUrge(resourceChapterItem)
        }
        emitter.onComplete()
    }

    private fun cacheUrge(resourceChapterItem: ResourceChapterItem) {
        val recordManager = ListenRecordManager.getInstance()
        val data = LrcAddUrgedCacheData()
        data.entityType = mapEntityType(resourceChapterItem.parentType)
        data.entityId = resourceChapterItem.parentId
        data.chapterId = resourceChapterItem.chapterId
        data.chapterSection = resourceChapterItem.chapterSection
        recordManager.insertLrcUrgedCache(data)
    }

    /**
     * parentType 0 maps to 1 and any other value to 2. The mapping is used for the urge request,
     * the record lookup and the stored record.
     */
    private fun mapEntityType(parentType: Int) = if (parentType == 0) 1 else 2

    fun setShowing(showing: Boolean) {
        showLiveData.postValue(showing)
    }

    // 更新加载状态loadStateLiveData, 控件状态显示不同的UI
    private fun updateLoadState(loadState: Int, needUpdateStyle: Boolean) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("MediaAIViewModel6", "updateLoadState：loadState=$loadState,needUpdateStyle=$needUpdateStyle")
        // The field is assigned before refreshPlayState reads it; otherwise polling would be
        // decided on the previous state. Status codes are the ones listed above loadState.
        this.loadState = loadState
        loadStateLiveData.postValue(Pair(loadState, needUpdateStyle))
        refreshPlayState()
    }

    // 播放中且加载成功时开始轮询，否则停止
    private fun refreshPlayState() {
        loadingLiveData.postValue(false)
        // Example: play state 3 with loadState 0 starts polling, while play state 3 with -101, or
        // any other play state, cancels it. A null controller counts as not playing.
        val isPlaying = PlayerManager.getInstance().getPlayerController()?.getPlayState() == 3 && loadState == 0
        if (isPlaying) {
            startPolling()
        } else {
            cancelTimer()
        }
    }

    // 每 500ms 通知一次
    private fun startPolling() {
        // Cancelling first keeps at most one interval running when states update repeatedly.
        cancelTimer()
        // The first tick comes after 500ms, then one every 500ms.
        val observer = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        timerDisposable = observer.subscribe { time ->
            loadingLiveData.postValue(true)
        }
    }

    /**
     * timerDisposable is not registered through addDisposable, so this is the only path that stops
     * it. startPolling, refreshPlayState and onCleared all call it.
     */
    fun cancelTimer() {
        timerDisposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    fun setIndex(index: Int) {
        indexLiveData.postValue(index)
    }

    fun notifyFinish() {
        finishLiveData.postValue(true)
    }

    fun notifyRetry() {
        retryLiveData.postValue(true)
    }

    fun setProgress(progress: Int) {
        progressLiveData.postValue(progress)
    }

    fun notifyTip() {
        tipLiveData.postValue(true)
    }

    // 在播放状态发生变化时
    fun onPlayStateChanged() {
        // Polling is otherwise re-evaluated only on load-state changes, so callers must invoke
        // this when playback starts or stops.
        refreshPlayState()
    }
    companion object {
    }
}
