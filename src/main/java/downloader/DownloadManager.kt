/*
 * Keeps one download queue over the download database. start() saves a record as waiting, and
 * queue() hands its id to a single worker thread, where run() marks it downloading, fetches it and
 * saves it as done or failed. Callers and the worker share two id sets: queued keeps an id from
 * being queued twice, and stopped marks paused or deleted ids, which the fetch callback checks
 * before each save.
 */
package downloader

import android.content.Context
import dalsanex.ixrovik.commonlib.down.DownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadPathResolver
import dalsanex.ixrovik.commonlib.down.DownloadRequest
import dalsanex.ixrovik.lib.download.DownloadHelper
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import database.DownloadDatabaseHelper
import database.DownloadDatabaseHelper.Companion.FLAG_DONE
import database.DownloadDatabaseHelper.Companion.FLAG_DOWNLOADING
import database.DownloadDatabaseHelper.Companion.FLAG_FAILED
import database.DownloadDatabaseHelper.Companion.FLAG_PAUSED
import database.DownloadDatabaseHelper.Companion.FLAG_UNFINISHED
import database.DownloadDatabaseHelper.Companion.FLAG_WAITING
import android.os.Handler
import android.os.Looper
import com.tencent.kuikly.core.render.android.expand.module.sendKuiklyEvent
import io.reactivex.Observable
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import playevent.PlayEvent
import logging.LogConfig
import logging.LogFactory
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Runs the app's downloads one at a time: each task is a record of the download database, fetched
 * from its audioUrl through the app's HTTP client into the download folder (the one the download
 * path setting chose, else the app's own), its flag going waiting -> downloading -> done or failed.
 * A paused or deleted task stops between chunks. Each change of a task's state is told to the
 * app's Kuikly pages (LR_EVENT_DOWNLOAD_STATE_CHANGE: parentId, type, fileSize, flag, missionId).
 */
class DownloadManager private constructor(private val context: Context) {

    private val database = DownloadDatabaseHelper.getInstance(context)
    /**
     * One thread, so tasks run strictly in the order queued, and whenQueuedDone's action waits
     * behind them.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Ids whose job is still on the executor; a thread-safe set, since callers and the worker both
     * touch it.
     */
    private val queued: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Ids that were paused or deleted. An id is cleared from it only when it is queued again.
     */
    private val stopped: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val mainHandler = Handler(Looper.getMainLooper())

    fun queryRecords(flag: Int, refresh: Boolean): Observable<List<DownloadAudioRecord>> =
        Observable.fromCallable { database.queryRecords(flag) }

    fun queryAlbumRecords(flag: Int, refresh: Boolean): Observable<List<DownloadAudioParent>> =
        Observable.fromCallable { database.queryParents(flag) }

    fun getSingleRecord(missionId: String): Observable<DownloadAudioRecord> =
        Observable.fromCallable { database.getRecord(missionId) ?: throw NoSuchElementException("no download $missionId") }

    fun getRecords(flag: Int, parentKey: String): List<DownloadAudioRecord>? = database.queryRecords(flag, parentKey)

    fun findRecord(missionId: String, parentKey: String): DownloadAudioRecord? = database.getRecord(missionId)

    /** The records of state [flag] of book or program [parentId] (of [type], 0 any). */
    fun getRecordsByParent(type: Int, parentId: Long, flag: Int): Observable<List<DownloadAudioRecord>> =
        Observable.fromCallable { database.queryRecords(flag, parentId.toString()).filter { type == 0 || it.type == type } }

    fun deleteRecord(missionId: String, deleteFile: Boolean): Observable<Boolean> =
        Observable.fromCallable { delete(missionId, deleteFile); true }

    /** Pauses every task not done (now: the answer only tells that it happened). */
    fun pauseAll(): Observable<Boolean> {
        // Runs at the call, not on subscription; failed tasks keep their failed flag rather than
        // being marked paused.
        database.queryRecords(FLAG_UNFINISHED).filter { it.flag != FLAG_FAILED }.forEach { pause(it.missionId) }
        return Observable.just(true)
    }

    fun startDownloadsForRecords(beans: List<DownloadAudioBean>): Observable<Boolean> =
        Observable.fromCallable { beans.forEach { start(it) }; true }

    /** Keeps [bean] as a waiting task (a song under its song id) and queues it. */
    fun start(bean: DownloadAudioBean) {
        // The bean is the record itself, so the changes below also show on the caller's bean.
        val record: DownloadAudioRecord = bean
        if (bean.musicRadioSongId.isNotEmpty()) record.missionId = bean.musicRadioSongId
        val old = database.getRecord(record.missionId)
        // A done record is skipped only while its file still exists; if the file is gone, it
        // downloads again.
        if (old?.flag == FLAG_DONE && File(old.audioPath).isFile) return
        // A record seen before keeps its first positive timestamp; a new one, or one stamped 0,
        // gets the current time.
        record.timestep = old?.timestep?.takeIf { it > 0 } ?: System.currentTimeMillis()
        record.flag = FLAG_WAITING
        database.saveRecord(record)
        queue(record.missionId)
    }

    /** Queues every waiting task (the download service's start). */
    fun startWaiting() {
        database.queryRecords(FLAG_WAITING).forEach { queue(it.missionId) }
    }

    fun pause(missionId: String) {
        val record = database.getRecord(missionId) ?: return
        if (record.flag == FLAG_DONE) return
        // Marked stopped before the flag is saved, so a running fetch cancels, and its success or
        // failure callback can't overwrite the paused flag.
        stopped.add(missionId)
        record.flag = FLAG_PAUSED
        database.saveRecord(record)
        notifyState(record)
    }

    /** Removes the task of [missionId]; with [deleteFile] its file goes too. */
    fun delete(missionId: String, deleteFile: Boolean = false) {
        // Marked stopped first, even when no record exists, so a running fetch of this id is
        // cancelled.
        stopped.add(missionId)
        val record = database.getRecord(missionId) ?: return
        database.deleteRecord(missionId)
        // With an empty audioPath, the partial file's path is deleted instead.
        if (deleteFile) File(record.audioPath.ifEmpty { partialPath(record) }).delete()
    }

    /** Where [run] writes the file of [record] while it is fetched. */
    private fun partialPath(record: DownloadAudioRecord): String {
        // The extension is the text after the resolved name's last dot, else mp3. For example,
        // x.m4a gives mission 42 the file 42.m4a.download, and a name with no dot gives mp3.
        val name = DownloadPathResolver.resolveFileName(record.audioUrl)?.substringAfterLast('.', "mp3") ?: "mp3"
        return File(downloadDir(), "${record.missionId}.$name.download").path
    }

    /** Removes every task not done, with what it fetched. */
    fun deleteUnfinished() {
        database.queryRecords(FLAG_UNFINISHED).forEach { delete(it.missionId, true) }
    }

    /** Runs [action] after the tasks queued so far. */
    fun whenQueuedDone(action: () -> Unit) {
        executor.execute(action)
    }

    private fun queue(missionId: String) {
        // A second queue() for an id already waiting on the executor does nothing; clearing
        // stopped lets a paused task run again.
        if (!queued.add(missionId)) return
        stopped.remove(missionId)
        executor.execute {
            // The id leaves queued as the job starts, so it can be queued again while it runs;
            // that later job then finds the flag no longer waiting and returns.
            queued.remove(missionId)
            run(missionId)
        }
    }

    private fun run(missionId: String) {
        val record = database.getRecord(missionId) ?: return
        // Only a waiting record that isn't marked stopped is fetched.
        if (record.flag != FLAG_WAITING || stopped.contains(missionId)) return
        record.flag = FLAG_DOWNLOADING
        database.saveRecord(record)
        notifyState(record)
        val name = DownloadPathResolver.resolveFileName(record.audioUrl)?.substringAfterLast('.', "mp3") ?: "mp3"
        val request = DownloadRequest(record.audioUrl, downloadDir(), "$missionId.$name")
        dalsanex.ixrovik.commonlib.down.DownloadManager(object : DownloadCallback {
            private var lastSaved = 0L

            override fun onLength(length: Long?) {
                if (length != null) record.totalSize = length
            }

            override fun onProgress(progress: Long) {
                record.downloadSize = progress
                // Saves at most once every 256 KiB. Starting from 0, progress 300000 is saved (it
                // is at least 262144), and the next save waits for 562144. Progress isn't sent to
                // listeners.
                if (progress - lastSaved >= SAVE_STEP && !stopped.contains(missionId)) {
                    lastSaved = progress
                    database.saveRecord(record)
                }
            }

            override fun onSuccess(file: File?) {
                // A pause or delete during the last chunk wins: nothing is saved, so the record
                // stays paused or deleted.
                if (stopped.contains(missionId)) return
                record.audioPath = file?.path ?: ""
                // Without a file the last progress stands, and an unknown total takes the
                // downloaded size.
                record.downloadSize = file?.length() ?: record.downloadSize
                if (record.totalSize <= 0) record.totalSize = record.downloadSize
                record.flag = FLAG_DONE
                database.saveRecord(record)
                notifyState(record)
            }

            override fun onFail(exception: Exception) {
                if (stopped.contains(missionId)) return
                LogFactory.getLogger(LogConfig.DEFAULT).e(TAG, "download $missionId failed: ${exception.message}")
                record.flag = FLAG_FAILED
                database.saveRecord(record)
                notifyState(record)
            }

            // Returning true once the id is paused or deleted is what tells the running fetch to
            // stop.
            override fun isCancel(): Boolean = stopped.contains(missionId)
        }).download(request)
    }

    private fun notifyState(record: DownloadAudioRecord) {
        // The JSON is built before posting, so it holds the record's values at the time of the
        // call; the post then reaches listeners on the main thread.
        val state = JSONObject().put("parentId", record.parentId).put("type", record.status)
            .put("fileSize", record.downloadSize).put("flag", record.flag).put("missionId", record.missionId)
        mainHandler.post {
            context.sendKuiklyEvent(STATE_EVENT, state)
            EventBus.getDefault().post(PlayEvent(record.type, record.flag, record.missionId))
        }
    }

    /**
     * Uses the folder the download helper names, else "download" under the app's external or
     * internal files folder.
     */
    private fun downloadDir(): String = DownloadHelper.getInstance(context).getDownloadDir()
        ?: File(context.getExternalFilesDir(null) ?: context.filesDir, "download").path

    companion object {
        private const val TAG = "DownloadManager"
        private const val SAVE_STEP = 256 * 1024L
        private const val STATE_EVENT = "LR_EVENT_DOWNLOAD_STATE_CHANGE"

        @Volatile
        private var instance: DownloadManager? = null

        /**
         * The instance is kept for the application context and built under the lock, so two
         * threads don't create two.
         */
        @JvmStatic
        fun getInstance(context: Context): DownloadManager = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: DownloadManager(context.applicationContext).also { instance = it }
        }
    }
}
