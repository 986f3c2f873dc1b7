package dalsanex.ixrovik.listen.usercenter.server

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.StatFs
import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import database.DownloadDatabaseHelper
import downloader.DownloadManager
import io.reactivex.Observable
import java.io.File

/**
 * The download service: while it runs, the waiting downloads are fetched; it stops once they are
 * done. Its companion is how the app's screens reach the downloads (start, pause, delete, look up).
 */
class DownloadTaskService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        downloadManager.startWaiting()
        downloadManager.whenQueuedDone { stopSelf(startId) }
        return START_NOT_STICKY
    }

    companion object {
        private val gson = Gson()

        @JvmStatic
        val downloadManager: DownloadManager
            get() = DownloadManager.getInstance(AppContextHolder.getContext())

        @JvmStatic
        val database: DownloadDatabaseHelper
            get() = DownloadDatabaseHelper.getInstance(AppContextHolder.getContext())

        /** A task for [record], to start it again. */
        @JvmStatic
        fun toAudioBean(record: DownloadAudioRecord): DownloadAudioBean =
            gson.fromJson(gson.toJson(record), DownloadAudioBean::class.java)

        @JvmStatic
        fun toDownloadAudioBean(record: DownloadAudioRecord): DownloadAudioBean = toAudioBean(record)

        /** The tasks that start [records] again. */
        @JvmStatic
        fun buildDeleteRequest(records: List<DownloadAudioRecord>): List<DownloadAudioBean> = records.map { toAudioBean(it) }

        /** Keeps [bean] as a waiting download and starts the service that fetches it. */
        @JvmStatic
        fun addDownloadTask(context: Context, bean: DownloadAudioBean) {
            downloadManager.start(bean)
            context.startService(Intent(context, DownloadTaskService::class.java))
        }

        @JvmStatic
        fun startSingleDownload(activity: Activity?, bean: DownloadAudioBean) =
            addDownloadTask(activity ?: AppContextHolder.getContext(), bean)

        @JvmStatic
        fun pauseDownload(missionId: String) = downloadManager.pause(missionId)

        @JvmStatic
        fun deleteTask(missionId: String, deleteFile: Boolean) = downloadManager.delete(missionId, deleteFile)

        /** Deletes every download not done; [callback] runs once they are gone. */
        @JvmStatic
        fun deleteAllTasks(callback: () -> Unit) {
            downloadManager.deleteUnfinished()
            callback()
        }

        @JvmStatic
        fun getDownloadRecord(missionId: String): DownloadAudioRecord? = database.getRecord(missionId)

        @JvmStatic
        fun getRecord(missionId: String): DownloadAudioRecord? = getDownloadRecord(missionId)

        @JvmStatic
        fun getDownloadAudioRecord(missionId: String): DownloadAudioRecord? = getDownloadRecord(missionId)

        @JvmStatic
        fun findRecord(missionId: String): DownloadAudioRecord? = getDownloadRecord(missionId)

        /**
         * Whether [item]'s download must pass the offline check before it plays: its resource is
         * off the shelves or going off ([detail]'s onlineState 1 or waitOffline 1), or its record
         * is kept as an offline book.
         */
        @JvmStatic
        fun isOfflineAuthRequired(item: MusicItem<*>, detail: dalsanex.ixrovik.listen.book.data.ResourceDetail?): Boolean {
            val chapter = item.data as? ResourceChapterItem ?: return false
            val record = getDownloadRecord(DownloadAudioBean.createMissionId(chapter.parentType, chapter.parentId, chapter.chapterId))
            return detail?.onlineState == 1 || detail?.waitOffline == 1 || record?.isOfflineBook == true
        }

        /** Whether [chapter] is downloaded and its file still on the device. */
        @JvmStatic
        fun isChapterDownloaded(chapter: ResourceChapterItem): Boolean {
            val record = getDownloadRecord(DownloadAudioBean.createMissionId(chapter.parentType, chapter.parentId, chapter.chapterId))
            return record != null && record.flag == DownloadDatabaseHelper.FLAG_DONE && File(record.audioPath).isFile
        }

        /**
         * Whether the page's resource plays from the downloads: its detail was read from the
         * download records ([fromDownloads]), or the playing [chapter] of that resource is on disk.
         */
        @JvmStatic
        fun isResourceDownloaded(chapter: ResourceChapterItem?, detail: dalsanex.ixrovik.listen.book.data.ResourceDetail?, fromDownloads: Boolean?): Boolean =
            fromDownloads == true || (chapter != null && (detail == null || detail.id == chapter.parentId) && isChapterDownloaded(chapter))

        /** Whether the download folder's storage has room for [size] bytes more. */
        @JvmStatic
        fun hasEnoughSpace(context: Context, size: Long): Boolean {
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            return StatFs(dir.path).availableBytes > size
        }

        @JvmStatic
        fun observeDownloadParents(flag: Int, refresh: Boolean): Observable<List<DownloadAudioParent>> = database.observeParents(flag)

        @JvmStatic
        fun observeDownloadRecords(flag: Int, refresh: Boolean): Observable<List<DownloadAudioRecord>> = database.observeRecords(flag, refresh)
    }
}
