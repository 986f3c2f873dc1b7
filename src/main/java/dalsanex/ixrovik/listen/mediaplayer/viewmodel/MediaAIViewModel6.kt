/*
 * Drives an AI lyric panel for the player: it holds the LiveData the UI observes, loads a
 * chapter's lyrics with a numeric load status, and runs a half-second tick when playback and
 * lyrics allow it. loadLrc asks the server for the lyric file path and parses it off the main
 * thread. It then posts the list with status 0, or maps the failure to a negative status. Every
 * status change goes through applyStatus, which records the status and re-evaluates the timer, so
 * the tick runs only while the player state is 3 and the last status is 0. urgeLrc sends a request
 * and, when the server answers with status 0, stores a database row that later changes how a
 * status-0 load error is reported.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtils
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.common.DatabaseHelper
import dalsanex.ixrovik.listen.mediaplayer.ai.LrcUtils4
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcAddUrgedCacheData
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo4
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcPath
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.XlogerWrapper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MediaAIViewModel6 : BaseDisposableViewModel() {
    private val lrcLiveData = MutableLiveData<MutableList<LrcInfo4>>()
    /**
     * The first value is the status code; the second is the force flag passed to loadLrc, or false
     * from urgeLrc.
     */
    private val statusLiveData = MutableLiveData<Pair<Int, Boolean>>()
    /**
     * Receives false on every timer re-evaluation and true on each tick.
     */
    private val tickLiveData = MutableLiveData<Boolean>()
    private val progressLiveData = MutableLiveData<Pair<Int, Int>>()
    private val visibleLiveData = MutableLiveData<Boolean>()
    private val indexLiveData = MutableLiveData<Int>()
    private val toggleLiveData = MutableLiveData<Boolean>()
    private val pauseLiveData = MutableLiveData<Boolean>()
    private val resetLiveData = MutableLiveData<Boolean>()
    private val modeLiveData = MutableLiveData<Int>()
    private val finishLiveData = MutableLiveData<Boolean>()

    private var timerDisposable: Disposable? = null
    /**
     * Holds the last status passed to applyStatus and is read by updateTimer. It starts at -100,
     * the same value loadLrc posts first.
     */
    private var lrcStatus = -100

    fun getLrcLiveData(): MutableLiveData<MutableList<LrcInfo4>> = lrcLiveData

    fun getStatusLiveData(): MutableLiveData<Pair<Int, Boolean>> = statusLiveData

    fun getTickLiveData(): MutableLiveData<Boolean> = tickLiveData

    fun getProgressLiveData(): MutableLiveData<Pair<Int, Int>> = progressLiveData

    fun getVisibleLiveData(): MutableLiveData<Boolean> = visibleLiveData

    fun getIndexLiveData(): MutableLiveData<Int> = indexLiveData

    fun getToggleLiveData(): MutableLiveData<Boolean> = toggleLiveData

    fun getPauseLiveData(): MutableLiveData<Boolean> = pauseLiveData

    fun getResetLiveData(): MutableLiveData<Boolean> = resetLiveData

    fun getModeLiveData(): MutableLiveData<Int> = modeLiveData

    fun getFinishLiveData(): MutableLiveData<Boolean> = finishLiveData

    fun setVisible(visible: Boolean) {
        visibleLiveData.postValue(visible)
    }

    fun setIndex(index: Int) {
        indexLiveData.postValue(index)
    }

    fun resetIndex() {
        indexLiveData.postValue(0)
    }

    fun setToggle(show: Boolean) {
        toggleLiveData.postValue(show)
    }

    fun setPaused(paused: Boolean) {
        pauseLiveData.postValue(paused)
    }

    fun markReset() {
        resetLiveData.postValue(true)
    }

    fun setMode(mode: Int) {
        modeLiveData.postValue(mode)
    }

    /** The full-AI bar's font button: the next of the three font sizes (0 small, 1 middle, 2 big). */
    fun onSettingClick() {
        setMode(((modeLiveData.value ?: 0) + 1) % 3)
    }

    fun markFinished() {
        finishLiveData.postValue(true)
    }

    fun loadLrc(entityType: Int, entityId: Long, chapter: ResourceChapterItem, force: Boolean) {
        // The -100 status posted next also stops the timer, because lrcStatus is no longer 0.
        clearDisposables()
        applyStatus(-100, force)
        val observable = ServerInterfaceManager.getLrcPath(
            entityType,
            entityId,
            chapter.chapterId,
            chapter.chapterSection,
            2
        ).observeOn(Schedulers.io())
            .flatMap { value -> toLrcObservable(entityId, value) }
            .observeOn(AndroidSchedulers.mainThread())
        subscribe(
            observable,
            { lrcList ->
                lrcLiveData.postValue(lrcList)
                // Status 0 is what lets updateTimer start the tick when the player is in state 3.
                applyStatus(0, force)
            },
            { throwable ->
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.net_error_player)
                }
                val error = throwable as? CustomerException
                if (error != null) {
                    handleLoadError(error, chapter, force)
                } else {
                    applyStatus(-101, force)
                }
            },
        )
    }

    private fun handleLoadError(exception: CustomerException, chapter: ResourceChapterItem, force: Boolean) {
        // For example, a status-0 exception with a matching urged-cache row gives -104 and without
        // one gives -103. Statuses 2, 6 and 25 give -102, and anything else gives -101.
        when (exception.status) {
            0 -> {
                val hasCache = hasCachedLrc(chapter)
                applyStatus(if (hasCache) -104 else -103, force)
            }
            2, 6, 25 -> applyStatus(-102, force)
            else -> applyStatus(-101, force)
        }
    }

    private fun toLrcObservable(entityId: Long, value: DataResult<LrcPath>): ObservableSource<MutableList<LrcInfo4>> {
        return LrcUtils4.INSTANCE.parseLrcFile(entityId, value.data.filePath)
    }

    private fun hasCachedLrc(chapter: ResourceChapterItem): Boolean {
        val type = toEntityType(chapter.parentType)
        // The lookup uses only the entity type and parent id, so any urged chapter of the same
        // parent counts.
        return DatabaseHelper.getInstance().queryLrcUrgedCache(type, chapter.parentId) != null
    }

    private fun applyStatus(status: Int, force: Boolean) {
        // Stored before updateTimer runs, because updateTimer reads it.
        lrcStatus = status
        statusLiveData.postValue(Pair(status, force))
        updateTimer()
    }

    private fun updateTimer() {
        // Observers receive false on every call, before the timer is started or stopped.
        tickLiveData.postValue(false)
        // A missing controller counts as state 0, which stops the timer.
        val state = PlayerManager.getInstance().getPlayerController()?.getPlayState() ?: 0
        if (state == 3 && lrcStatus == 0) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    /**
     * Re-checks the timer against the current play state without posting a new status.
     */
    fun refreshTimerState() {
        updateTimer()
    }

    private fun startTimer() {
        // Stopping first keeps at most one interval running.
        stopTimer()
        // The first tick comes after 500 ms and then every 500 ms, delivered on the main thread.
        // This subscription is held outside subscribe, so onCleared disposes it separately.
        timerDisposable = Observable.interval(500L, 500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick -> onTimerTick(tick) }
        logMessage("timerStart")
    }

    private fun stopTimer() {
        timerDisposable?.dispose()
        logMessage("timerStop")
    }

    private fun onTimerTick(value: Long) {
        // The tick count is ignored; each tick just posts true.
        tickLiveData.postValue(true)
    }

    fun urgeLrc(chapter: ResourceChapterItem) {
        // The status changes to -104 before the request is sent, whatever the server later
        // answers.
        applyStatus(-104, force = false)
        val observable = Observable.create<Void> { emitter -> urgeLrcRequest(chapter, emitter) }
            .subscribeOn(Schedulers.io())
        // No callbacks are passed, so the outcome affects later behaviour only through the
        // database row.
        subscribe(observable)
    }

    private fun urgeLrcRequest(chapter: ResourceChapterItem, emitter: ObservableEmitter<Void>) {
        val type = toEntityType(chapter.parentType)
        val response = ServerInterfaceManager.urgeLrc(type, chapter.parentId, chapter.chapterId, 1)
        // A null response or any non-zero status leaves the database unchanged; the emitter
        // completes in every case.
        if (response?.status == 0) {
            addUrgedCache(chapter)
        }
        emitter.onComplete()
    }

    private fun addUrgedCache(chapter: ResourceChapterItem) {
        val repository = DatabaseHelper.getInstance()
        val item = LrcAddUrgedCacheData().apply {
            entityType = toEntityType(chapter.parentType)
            entityId = chapter.parentId
            chapterId = chapter.chapterId
            chapterSection = chapter.chapterSection
        }
        repository.insertLrcUrgedCache(item)
    }

    private fun toEntityType(parentType: Int): Int {
        // parentType 0 maps to 1, and every other value maps to 2.
        return if (parentType == 0) 1 else 2
    }

    private fun logMessage(message: String) {
        XlogerWrapper.getLogger(Xloger.INSTANCE).d(TAG, "showLogger:msg=$message")
    }

    override fun onCleared() {
        super.onCleared()
        // The interval subscription was not created through subscribe, so it is disposed here.
        stopTimer()
    }

    companion object {
        private const val TAG = "MediaAIViewModel6"
    }
}
