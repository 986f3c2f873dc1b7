/*
 * Keeps one download task per song mid and drives the download flow: addTask reserves a null
 * placeholder, inquireSongDetail asks the server for media URLs, and the response or error
 * consumer creates, starts or fails the SongTask. Tasks report back through the DownloadListener
 * methods, which fan out to registered listeners and, once a song is complete, report it to the
 * server. scanLocalAccompaniment rebuilds task state from files on disk, trimDownloadSpace evicts
 * least recently used files past the configured limit, and clearAll deletes the accompaniment
 * folder's contents. The task map, the lock and the clearing flag are shared with the consumer
 * classes in this package.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.play.DownloadCallbackRequester
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.song.SongConfig
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import com.lordaren.rif.service.storage.StorageService
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import proto_sing_song.LiveCommDownloadSuccessCallBackReq
import proto_sing_song.LiveCommSongMediaURLReq
import proto_sing_song.LiveCommSongMediaURLRsp

/**
 * Serves as the DownloadListener handed to each SongTask it creates and as the CoroutineScope used
 * for trimming.
 */
internal object SongDownloader : DownloadListener, CoroutineScope {

    /**
     * Each read builds a new context with no Job, so launched coroutines have no parent and cannot
     * be cancelled as a group.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + CoroutineName("SongDownloader")

    /**
     * Sent with both the media-URL inquiry and the download-success report; it stays 0 until
     * setPlatformId is called.
     */
    private var platformId = 0

    // 清空下载文件
    internal var disposables = CompositeDisposable()

    // 下载成功回调
    private var notifyDisposables = CompositeDisposable()

    /**
     * Copy-on-write, so a listener may add or remove itself while a notification loop walks the
     * list.
     */
    private val listeners = CopyOnWriteArrayList<DownloadListener>()

    /**
     * Holds in-flight inquiry subscriptions; each one removes itself in doFinally.
     */
    private val inquiryDisposables = CompositeDisposable()

    /**
     * Access-ordered map, so iteration runs from least to most recently used and trimming deletes
     * oldest first. Plain reads also count as use. A null value marks a mid whose media URL
     * inquiry is still pending. Each call locks the map itself, and a walk copies its entries
     * under that lock, since a read from another thread reorders it.
     */
    internal val tasks: MutableMap<String?, SongTask?> =
        Collections.synchronizedMap(LinkedHashMap<String?, SongTask?>(0, 0.75f, true))

    /**
     * Guards some writes to tasks, here and in MediaUrlResponseConsumer; it is a separate monitor
     * from the synchronized map's own lock.
     */
    internal val lock = Any()
    /**
     * Raised while clearAll deletes files and lowered by ClearCompleteAction or when no directory
     * exists, so a second call meanwhile returns at once.
     */
    internal val clearing = AtomicBoolean(false)

    val instance: SongDownloader
        get() = this

    fun setPlatformId(platformId: Int) {
        this.platformId = platformId
    }

    fun trimDownloadSpace() {
        // The limit is scaled by 1024 * 1024 against byte totals, so 200 means 209715200 bytes;
        // missing config gives 0.
        val limit = ConfigManager.getConfig(SongConfig::class.java)?.accompanyCacheLimit ?: 0L
        if (limit * 1024L * 1024L == 0L) {
            Logger.w(TAG, "[trimDownloadSpace] no limit.")
            return
        }

        Logger.w(TAG, "[trimDownloadSpace] set cache limit to $limit.")
        var fileSize = 0L
        synchronized(tasks) { tasks.entries.toList() }
            .forEach {
                // Pending placeholders count as zero bytes.
                fileSize += it.value?.getTotalBytes() ?: 0L
            }
        // With a 200 limit and 250 MB of task files trimming goes on; with 199 MB it stops here.
        if (fileSize < limit * 1024L * 1024L) {
            Logger.i(TAG, "[trimDownloadSpace] not reach cache limit.")
            return
        }

        // Deletion runs on Dispatchers.Default off the caller's thread, reusing the total measured
        // before launch.
        launch {
            var deletedSize = 0L
            val removeKeys = arrayListOf<String>()
            // 根据lru删除，低于上限后停止
            synchronized(tasks) { tasks.entries.toList() }
                .forEach {
                    // Once the remaining total is below the limit, every later entry is skipped:
                    // with 250 MB cached, a 200 limit and oldest tasks of 30 MB and 40 MB, both
                    // are deleted (250 to 220 to 180) and the rest kept.
                    if (fileSize - deletedSize < limit * 1024L * 1024L) {
                        return@forEach
                    }
                    deletedSize += it.value?.getTotalBytes() ?: 0L
                    it.value?.deleteTaskFile()
                    removeKeys.add(it.key as String)
                }

            // 删除任务
            synchronized(lock) {
                removeKeys.forEach {
                    tasks.remove(it)
                }
            }
        }
    }

    fun addDownloadListener(listener: DownloadListener) {
        // Membership uses equals, so an equal listener is not registered twice.
        if (listeners.contains(listener)) {
            Logger.i(TAG, "[addDownloadListener] duplicate addition.")
            return
        }
        listeners.add(listener)
    }

    /**
     * A task with no status message is running or queued, so only its song data is refreshed; a
     * failed task, a pending placeholder or an unknown mid goes on to a new inquiry, the unknown
     * mid after a placeholder is stored.
     */
    fun addTask(song: RifSongInfo) {
        Logger.i(TAG, "[addTask] song:$song")
        val mid = song.strMid ?: return
        if (tasks.containsKey(mid)) {
            val task = tasks[mid]
            if (task != null && task.statusMessage.isNullOrEmpty()) {
                // 进行中或者队列中
                task.updateSong(song)
                Logger.i(TAG, "[addTask] already downloading.")
                return
            }
        } else {
            synchronized(lock) {
                tasks[mid] = null
            }
        }

        inquireSongDetail(arrayListOf(song))
    }

    fun clearAll(): Completable {
        Logger.i(TAG, "[clearAll] ")
        // A call during a running clear gets an already completed Completable and does not wait
        // for the first clear.
        if (clearing.get()) {
            Logger.w(TAG, "[clearAll] is deleting.")
            return Completable.complete()
        }

        // Raised at call time, before the returned Completable is subscribed.
        clearing.set(true)
        val path = getAccompanyDir()
        return if (path != null) {
            // doFinally disposes the deletion subscription and resets the container whether the
            // clear completes, fails or is disposed.
            Completable.create(
                StorageClearSubscriber(
                    File(
                        path
                    )
                )
            ).doFinally(DisposeAndResetAction)
        } else {
            // With no storage path there is nothing to delete, so the flag is lowered again.
            clearing.set(false)
            Completable.complete()
        }
    }

    fun isDownloading(song: RifSongInfo) = tasks[song.strMid]?.isDownloading() ?: false

    fun isDownloaded(song: RifSongInfo) = tasks[song.strMid]?.isDownloadComplete() ?: false

    fun getProgress(song: RifSongInfo) = tasks[song.strMid]?.getOverallProgress() ?: 0

    /**
     * A song with no task, or only a pending placeholder, counts as pending.
     */
    fun isPending(song: RifSongInfo) = tasks[song.strMid]?.isWaiting() ?: true

    fun getTaskMessage(song: RifSongInfo) = tasks[song.strMid]?.statusMessage

    fun removeDownloadListener(listener: DownloadListener) {
        if (!listeners.contains(listener)) {
            Logger.i(TAG, "[removeDownloadListener] invalid remove.")
            return
        }
        listeners.remove(listener)
    }

    fun removeTask(song: RifSongInfo) {
        Logger.i(TAG, "[removeTask] song:$song")
        val mid = song.strMid ?: return
        val task = tasks[mid]
        // A pending placeholder is dropped from the map, while a real task stays in it with its
        // subscriptions reset.
        if (task == null) {
            synchronized(lock) {
                tasks.remove(mid)
            }
        } else {
            task.resetDisposables()
        }
    }

    /**
     * Type 0 gives the temporary file path, 1 the finished one, and any other type null.
     */
    fun getFilePathByType(type: Int, song: RifSongInfo) = when (type) {
        0 -> getSongTempFilePath(song)
        1 -> getSongFilePath(song)
        else -> null
    }

    override fun onProgressChange(song: RifSongInfo, progress: Int) {
        listeners.forEach {
            it.onProgressChange(song, progress)
        }
    }

    /**
     * Listeners hear first; then, if the song's task is complete, its mid is reported to the
     * server, once per such call.
     */
    override fun onSongStateChange(song: RifSongInfo) {
        listeners.forEach {
            it.onSongStateChange(song)
        }

        tasks[song.strMid]?.let {
            if (it.isDownloadComplete()) {
                val req = LiveCommDownloadSuccessCallBackReq().apply {
                    emPlatformId = platformId
                    vecSongMids = arrayListOf(song.strMid)
                }
                // Held in a var so doFinally can remove the subscription from notifyDisposables
                // once it is assigned.
                var notifyDisposable: Disposable? = null
                val disposable = DownloadCallbackRequester().create(req)
                    .doFinally { notifyDisposable?.let { d -> notifyDisposables.delete(d) } }
                    .subscribe(
                        DownloadNotifySuccessConsumer(song),
                        DownloadNotifyErrorConsumer(song)
                    )
                notifyDisposable = disposable
                notifyDisposables.add(disposable)
                // A request that ended during subscribe ran doFinally while the var was still
                // null, so the finished disposable is removed here instead.
                if (disposable.isDisposed) {
                    notifyDisposables.delete(disposable)
                }
            }
        }
    }

    /**
     * Null when StorageService is not registered or gives no path.
     */
    private fun getAccompanyDir(): String? {
        val storageService = ServiceManager.get(StorageService::class.java)
        return storageService?.getStoragePath(
            "TYPE_EXTERNAL", "accompany"
        )
    }

    /**
     * The directory is joined without a separator, so mid abc and origin 2 give the directory path
     * followed by abc_2_1.tkm.
     */
    fun getSongFilePath(song: RifSongInfo, hasSuffix: Boolean = true): String? {
        val dirPath = getAccompanyDir()
        return if (dirPath != null) {
            "${dirPath}${song.strMid}_${song.songOrigin}_1${if (hasSuffix) ".tkm" else ""}"
        } else null
    }

    /**
     * Bare file names that never come out null, unlike the path getters.
     */
    fun getSongFileName(song: RifSongInfo): String? =
        "${song.strMid}_${song.songOrigin}_1.tkm"

    fun getSongTempFileName(song: RifSongInfo): String? =
        "${song.strMid}_${song.songOrigin}_0.tkm"

    /**
     * Same shape as the finished path with state 0; leaving off .tkm marks a file that
     * scanLocalAccompaniment deletes as unfinished.
     */
    fun getSongTempFilePath(song: RifSongInfo, hasSuffix: Boolean = true): String? {
        val dirPath = getAccompanyDir()
        return if (dirPath != null) {
            "${dirPath}${song.strMid}_${song.songOrigin}_0${if (hasSuffix) ".tkm" else ""}"
        } else null
    }

    /**
     * Rebuilds task state from the accompaniment folder: each valid name mid_origin_state creates
     * a task if none exists, then state 0 marks the song part finished and state 1 the
     * accompaniment part.
     */
    suspend fun scanLocalAccompaniment() {
        withContext(Dispatchers.Default) {
            // 去storage中查询歌曲下载文件夹
            val accompanyDir =
                ServiceManager.get(StorageService::class.java)?.getStorageFile(
                    "TYPE_EXTERNAL", "accompany"
                )
                    ?.listFiles()
            accompanyDir?.forEach {
                val fileName = it.name
                Logger.i(TAG, "[scanLocalAccompaniment] file:$fileName")
                // 缺少后缀的未完成文件
                val suffixPos = fileName.indexOf(".tkm")
                if (suffixPos < 0) {
                    Logger.w(TAG, "[scanLocalAccompaniment] file:$fileName not downloaded.")
                    // 删除文件重新下载
                    it.delete()
                    return@forEach
                }

                // 已完成的任务
                val sintPart = fileName.substring(0, suffixPos).split("_")
                // A mid that itself contains an underscore also fails this check and its file is
                // deleted.
                if (sintPart.size != 3) {
                    Logger.w(TAG, "[scanLocalAccompaniment] file:$fileName not legal.")
                    // 删除不合规文件
                    it.delete()
                } else {
                    // 合法的名字
                    val mid = sintPart[0]
                    // toInt throws NumberFormatException on a non-numeric part, which ends the
                    // scan and propagates out of withContext.
                    val songOrigin = sintPart[1].toInt()
                    val state = sintPart[2].toInt()
                    // Null both for a missing entry and for a pending placeholder; either case
                    // gets a new task.
                    var task = tasks[mid]
                    // 补全任务状态
                    if (task == null) {
                        val song = RifSongInfo().apply {
                            this.strMid = mid
                            this.songOrigin = songOrigin
                        }
                        task = SongTask(song, this@SongDownloader)
                        tasks[mid] = task
                    }

                    // Any other state leaves the task unmarked.
                    when (state) {
                        0 -> {
                            task.markSongFinished()
                        }

                        1 -> {
                            task.markAccompanyFinished()
                        }
                    }

                    if (task.isDownloadComplete()) {
                        Logger.d(TAG, "[scanLocalAccompaniment] song:$mid already downloaded.")
                    }
                }
            }
            Logger.i(TAG, "[scanLocalAccompaniment] scan finish.")
        }
    }

    /**
     * Asks in one request, on the background scheduler, for media URLs for every song with a mid;
     * helper maps each mid back to its song for MediaUrlResponseConsumer, while
     * InquiryErrorConsumer gets the full list.
     */
    private fun inquireSongDetail(songs: ArrayList<RifSongInfo>) {
        Logger.i(TAG, "[inquireSongDetail] songs:${songs.joinToString { it.strMid ?: "" }}")
        val helper = HashMap<String, RifSongInfo>()
        // 点歌
        val req = LiveCommSongMediaURLReq().apply {
            emPlatformId = platformId
        }
        val mids = arrayListOf<String>()
        songs.forEach {
            val mid = it.strMid
            if (mid != null) {
                mids.add(mid)
                it.strMid?.let { key -> helper[key] = it }
            }
        }
        req.vecSongMids = mids
        // Uses the same self-removal pattern as the success report in onSongStateChange.
        var inquiryDisposable: Disposable? = null
        val disposable = LiveRequester.requestSingle(
            "*.rif.sing_song_webapp.get_song_media", req, LiveCommSongMediaURLRsp::class.java, true, null
        )
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .doFinally { inquiryDisposable?.let { d -> inquiryDisposables.delete(d) } }
            .subscribe(
                MediaUrlResponseConsumer(helper),
                InquiryErrorConsumer(songs)
            )
        inquiryDisposable = disposable
        inquiryDisposables.add(disposable)
        if (disposable.isDisposed) {
            inquiryDisposables.delete(disposable)
        }
    }

    private const val TAG = "SongDownloader"
}
