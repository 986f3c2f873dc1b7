/*
 * Bridges a Kuikly page to the app's download subsystem. `call` parses the JSON parameters and
 * picks a handler by method name. Handlers answer through the callback with a KuiklyResult whose
 * code is 0 on success and -1001 (or -1 in one handler) on failure. Record queries run as RxJava
 * chains on io or computation schedulers and deliver on the Android main thread, while several
 * operations launch an ioScope coroutine and hand off to package-level task functions. Every Rx
 * subscription goes into one shared CompositeDisposable, which ensureDisposables recreates after
 * disposal and onDestroy disposes together with two private thread pools.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import android.os.Environment
import bridge.KuiklyResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.FileUtils
import dalsanex.ixrovik.baseutil.utils.FreeModeHelper
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchInScope
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.book.data.DataConverter
import dalsanex.ixrovik.listen.download.helper.DownloadChapterConfigHelper
import dalsanex.ixrovik.listen.download.helper.NetworkDialogHelper
import dalsanex.ixrovik.listen.mediaplayer.AutoDeleteDownload
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.listen.musicradio.utils.MusicDownloadHelper
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import cache.ResourceDataCache
import com.lordaren.kuikly.common.knative.KnativeContext
import dialog.LoadingDialog
import downloader.DownloadManager
import event.DownloadChangedEvent
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import logger.LogConfig
import logger.LogFactory
import musicfile.MusicFileHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import player.PlayerManager
import plugin.KuiklyPlugin
import taskmanager.TaskManager
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import dalsanex.ixrovik.listen.kuikly.Pulgin.collectMusicRecords as getAllAlbumRecordsAndCountMusicTask
import dalsanex.ixrovik.listen.kuikly.Pulgin.getAvailableDownloadCount as getAvailableDownloadCountTask
import dalsanex.ixrovik.listen.kuikly.Pulgin.pauseDownloadTask as pauseDownloadTaskTask
import dalsanex.ixrovik.listen.kuikly.Pulgin.resumeDownloadTask as resumeDownloadTaskTask
import dalsanex.ixrovik.listen.kuikly.Pulgin.deleteDownloadTask as deleteDownloadTaskTask
import dalsanex.ixrovik.listen.kuikly.Pulgin.deleteAllDownloadTasks as deleteAllDownloadTasksTask
import dalsanex.ixrovik.listen.kuikly.Pulgin.showDownloadTopView as showDownloadTopViewTask

/**
 * 下载管理插件
 * 提供完整的下载功能支持：获取下载记录、获取下载进度、删除下载文件、批量操作等
 */
class DownloadPlugin : KuiklyPlugin {

    /**
     * Shared container for every Rx subscription this plugin starts; it is a var so
     * ensureDisposables can swap in a fresh container once this one has been disposed.
     */
    private var disposables = CompositeDisposable()
    /**
     * Two-thread pool behind ioScheduler, which runs the per-parent record queries in
     * deleteBookResources; onDestroy shuts it down.
     */
    private val ioExecutor = Executors.newFixedThreadPool(2)
    /**
     * One-thread pool behind singleScheduler, so the record deletions subscribed in deleteRecord
     * run one at a time rather than concurrently.
     */
    private val singleExecutor = Executors.newFixedThreadPool(1)
    private val ioScheduler: Scheduler = Schedulers.from(ioExecutor)
    private val singleScheduler: Scheduler = Schedulers.from(singleExecutor)

    /**
     * Converts a byte count to text with 1024-based units, choosing the first unit whose value
     * stays below 1024; for example 1536 gives 1.5 KB as "1.5KB", 2097152 gives 2048 KB and then 2
     * MB as "2MB", and 512 gives "0.5KB" because there is no byte unit.
     */
    private fun formatSize(size: Long): String {
        // Zero and negative sizes both short-circuit to "0KB", so an unknown total never reaches
        // the division chain.
        if (size <= 0) return "0KB"
        val kb = size / 1024.0
        // Values under 1 MB are reported in KB, so a 1000-KB file stays "1000KB" rather than
        // moving up to MB.
        if (kb < 1024) return formatNumber(kb) + "KB"
        val mb = kb / 1024.0
        if (mb < 1024) return formatNumber(mb) + "MB"
        val gb = mb / 1024.0
        return formatNumber(gb) + "GB"
    }

    /**
     * Prints whole numbers without a fraction and everything else with one decimal; for example
     * 2.0 gives "2" and 1.46 gives "1.5".
     */
    private fun formatNumber(num: Double): String {
        // A value is whole when truncating it to Long and widening it back reproduces it exactly.
        return if (num == num.toLong().toDouble()) {
            num.toLong().toString()
        } else {
            // String.format uses the default locale, which can emit a comma decimal separator, so
            // the comma is replaced to keep the output like "1.5" in every locale.
            String.format("%.1f", num).replace(",", ".")
        }
    }

    /**
     * Entry point for every Kuikly call: it logs the request, turns paramsJson into a JSONObject,
     * and routes by method name. The return value is always null, so results reach the caller only
     * through the callback, often after the work has moved to another thread.
     */
    override fun call(
        context: KnativeContext,
        method: String,
        paramsJson: String?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        try {
            LogFactory.getLogger(LogConfig.instance).i(TAG, "invoke:method=$method,params=$paramsJson")
            // An empty string is treated like a missing payload, because JSONObject("") would
            // throw; a null or empty paramsJson therefore reaches the handlers as null params, and
            // each handler falls back to its own defaults.
            val params = paramsJson?.let { if (it.isEmpty()) null else JSONObject(it) }

            when (method) {
                "getAllAlbumRecordsAndCount" -> getAllAlbumRecordsAndCount(params, callback)
                "getDownloadRecordList" -> getDownloadRecordList(params, callback)
                "getSingleDownloadRecord" -> getSingleDownloadRecord(params, callback)
                "autoDeleteCompletedBooks" -> autoDeleteCompletedBooks(params, callback)
                "isAutoDeleteCompletedBooks" -> isAutoDeleteCompletedBooks(callback)
                "startAllDownloadTasks" -> startAllDownloadTasks(context, params, callback)
                "pauseDownloadTask" -> pauseDownloadTask(params, callback)
                "pauseAllDownloadTasks" -> pauseAllDownloads(callback)
                "resumeDownloadTask" -> resumeDownloadTask(context, params, callback)
                "deleteDownloadTask" -> deleteDownloadTask(params, callback)
                "deleteAllDownloadTasks" -> deleteAllDownloadTasks(callback)
                "showDownloadTopView" -> showDownloadTopView(callback)
                "getAvailableDownloadCount" -> getAvailableDownloadCount(callback)
                "deleteDownloadedResources" -> deleteDownloadedResources(params, callback)
                "moreDownloadDialogOut" -> moreDownloadDialogOut(context, callback)
                else -> {
                    // Unknown method names get code -1001 and an empty data map rather than an
                    // exception.
                    val result = KuiklyResult.build(-1001, "Method $method not found", mutableMapOf())
                    callback?.invoke(result)
                }
            }
        } catch (e: Exception) {
            // Only synchronous failures land here, such as malformed JSON thrown by the JSONObject
            // constructor; failures inside launched coroutines or Rx chains are reported by the
            // handlers themselves.
            LogFactory.getLogger(LogConfig.instance).e(TAG, "Error in invoke: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, "Internal error: ${e.message}", mutableMapOf()))
        }
        return null
    }

    /**
     * 获取所有专辑的下载记录和数量
     */
    private fun getAllAlbumRecordsAndCount(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        // Book and music albums take different paths: books through an Rx query on the download
        // manager, music through a coroutine task function.
        try {
            val startTime = System.currentTimeMillis()
            // optInt falls back to 10605 when the key is missing or not numeric, and the elvis
            // operator covers null params.
            val flag = params?.optInt("flag", 10605) ?: 10605
            // optString returns an empty string for a missing key, so a request without
            // resourceType matches neither branch below, and the method returns without invoking
            // the callback.
            val resourceType: String? = params?.optString("resourceType")
            val task = DownloadTaskService.downloadManager
            LogFactory.getLogger(LogConfig.instance).i(TAG, "getAllAlbumRecordsAndCount:resourceType=$resourceType,flag=$flag")
            if (resourceType == "book") {
                // 调用 DownloadTaskService 获取记录列表
                ensureDisposables()
                // The album query runs on io, and refreshParentList also runs on io because it
                // reads ResourceDataCache and mutates each parent. Only the conversion to maps and
                // the callback happen on the main thread.
                disposables.add(task.queryAlbumRecords(flag, true).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { list -> refreshParentList(list) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<List<DownloadAudioParent>>() {
                        override fun onNext(list: List<DownloadAudioParent>) {
                            // totalCount is simply the size of the returned parent list, so it
                            // counts albums, not chapters.
                            val result = mutableMapOf<String, Any>(
                                "list" to list.map { convertParentToMap(it) },
                                "totalCount" to list.size
                            )
                            LogFactory.getLogger(LogConfig.instance).i(TAG, "getAllAlbumRecordsAndCount cost=${System.currentTimeMillis() - startTime}")
                            callback?.invoke(KuiklyResult.build(0, "", result))
                        }

                        override fun onError(e: Throwable) {
                            LogFactory.getLogger(LogConfig.instance).e(TAG, "getAllAlbumRecordsAndCount book error: ${e.message}")
                            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
                        }

                        // Only onNext answers the caller, so a query that completes without
                        // emitting leaves the callback uncalled.
                        override fun onComplete() {
                        }
                    }))
            } else if (resourceType == "music") {
                // 调用 launchInScope 开启协程
                val plugin = this
                // The music path receives the start time for its cost log, the callback, and this
                // plugin instance, and runs on an ioScope coroutine.
                ioScope().launchInScope {
                    getAllAlbumRecordsAndCountMusicTask(startTime, callback, plugin)
                }
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "getAllAlbumRecordsAndCount error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    /**
     * 获取下载记录信息（不管专辑了）
     */
    private fun getDownloadRecordList(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // Defaults are flag 10 and resourceType "all"; these apply when the keys are absent or
            // params is null.
            val flag = params?.optInt("flag", 10) ?: 10
            val resourceType = params?.optString("resourceType", "all") ?: "all"

            // When the device has no network, every TaskManager task is paused first. This happens
            // synchronously on the calling thread, before the query coroutine is launched.
            if (!NetWorkUtil.isNetworkConnected()) {
                val taskManager = TaskManager.getInstance(AppContextHolder.get())
                taskManager.pauseAll()
            }
            // 调用 launchInScope 开启协程
            ioScope().launchInScope {
                // "music" uses the synchronous record loader; every other value, including "all"
                // and "book", goes to loadRecordList with refresh set to true.
                val task = DownloadTaskService.downloadManager
                if (resourceType == "music") {
                    loadMusicRecordList(task, flag, callback)
                } else {
                    loadRecordList(task, flag, true, resourceType, callback)
                }
            }
        } catch (e: Exception) {
            // This catch covers only the synchronous setup; errors in the launched query are
            // reported by the chosen loader.
            LogFactory.getLogger(LogConfig.instance).e(TAG, "getDownloadProgress error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    /**
     * 获取单个章节的下载记录信息
     */
    private fun getSingleDownloadRecord(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // A missing missionId, or params that are entirely null, both become an empty string
            // and are rejected before any query starts.
            val missionId = params?.optString("missionId", "") ?: ""
            if (missionId.isEmpty()) {
                callback?.invoke(KuiklyResult.build(-1001, "missionId is required", mutableMapOf()))
                return
            }

            val task = DownloadTaskService.downloadManager
            // The container may have been disposed by onDestroy, so it is recreated before the new
            // subscription is added.
            ensureDisposables()
            disposables.add(
                task.getSingleRecord(missionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ record ->
                        try {
                            // 转换记录对象为Map格式
                            val recordMap = convertRecordToMap(record).toMutableMap()

                            callback?.invoke(KuiklyResult.build(0, "", recordMap))
                            LogFactory.getLogger(LogConfig.instance).d(TAG, "getSingleDownloadRecord success: $recordMap")
                        } catch (e: Exception) {
                            LogFactory.getLogger(LogConfig.instance).e(TAG, "getSingleDownloadRecord onNext error: ${e.message}")
                            callback?.invoke(
                                KuiklyResult.build(-1001, "Data processing error: ${e.message}", mutableMapOf())
                            )
                        }
                    }, { throwable ->
                        LogFactory.getLogger(LogConfig.instance).e(TAG, "getSingleDownloadRecord error: ${throwable.message}")
                        // Query failures report the throwable's message, or "Unknown error" when
                        // it has none.
                        callback?.invoke(
                            KuiklyResult.build(
                                -1001,
                                throwable.message ?: "Unknown error",
                                mutableMapOf()
                            )
                        )
                    }))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "getSingleDownloadRecord outer error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, "Outer error: ${e.message}", mutableMapOf()))
        }
    }

    /**
     * 获取可开启下载数量
     */
    private fun getAvailableDownloadCount(callback: ((Any?) -> Unit)?) {
        // 调用 launchInScope 开启协程
        ioScope().launchInScope {
            // The count is computed by the package-level task function, which also invokes the
            // callback.
            getAvailableDownloadCountTask(callback)
        }
    }

    /**
     * 刷新下载父列表信息
     */
    private fun refreshParentList(list: List<DownloadAudioParent>): List<DownloadAudioParent> {
        // Each parent is updated in place from ResourceDataCache, and the same list instance is
        // returned so the Rx map step can pass it along.
        list.forEach { parent -> refreshParent(parent) }
        return list
    }

    /**
     * 处理所有下载任务
     */
    private fun startAllDownloads(context: KnativeContext, task: DownloadManager, downloadRecords: List<DownloadAudioRecord>, callback: ((Any?) -> Unit)?) {
        // An empty record list counts as success, with code 0, totalCount 0 and no totalSize key.
        if (downloadRecords.isEmpty()) {
            val resultData = mutableMapOf(
                "success" to true,
                "message" to "没有可下载的任务",
                "totalCount" to 0
            )
            callback?.invoke(KuiklyResult.build(0, "没有可下载的任务", resultData))
            return
        }

        // 计算总大小
        var totalSize = 0L
        // Sums the raw byte totals of all records; the sum is reported unformatted in the result's
        // totalSize.
        downloadRecords.forEach { record -> totalSize += record.totalSize }

        // For global-free users, only the first record, converted with index 0, is checked against
        // the free restriction; if that check restricts it, the whole batch is rejected with -1001
        // and an empty message.
        if (FreeGlobalManager.isGlobalFreeUser() && GlobalFreeUtils.checkFreeRestriction(context.activity(), DataConverter.convertToResourceChapterItem(downloadRecords[0], 0), 1)) {
            callback?.invoke(KuiklyResult.build(-1001, "", mutableMapOf()))
            return
        }

        // 用'_'是否包含，决定是图书还是音乐
        val musicList = mutableListOf<DownloadAudioRecord>()
        val bookList  = mutableListOf<DownloadAudioRecord>()
        downloadRecords.forEach {
            // For example, a missionId such as "12_345" goes to bookList and "67890" goes to
            // musicList.
            if(!it.missionId.contains("_")) { musicList.add(it) } else { bookList.add(it) }
        }
        // completedTasks counts finished groups, not records, and is shared with reportBatchResult
        // so the callback fires only after the last group reports.
        val completedTasks = Ref.IntRef()
        // totalTasks is 1 or 2: one for the music group and one for the book group whenever each
        // group has records.
        val totalTasks = (if (musicList.isNotEmpty()) 1 else 0) + (if (bookList.isNotEmpty()) 1 else 0)
        // Either group can set this flag; once set, it turns the final result into -1001 with the
        // partial-failure message.
        val hasError = Ref.BooleanRef()

        // 处理音乐记录
        if (!musicList.isNullOrEmpty()) {
            try {
                // Each music record becomes an audio bean whose song id is its missionId, and it
                // is started through MusicDownloadHelper. The completion lambda is empty, so the
                // group reports as soon as the loop finishes, without waiting for the downloads.
                for (record in musicList) {
                    val bean: DownloadAudioBean = DownloadTaskService.toAudioBean(record)
                    bean.setMusicRadioSongId(record.missionId)
                    MusicDownloadHelper.download(context.activity(), bean, false) { }
                }
                reportBatchResult(completedTasks, totalTasks, hasError, downloadRecords, totalSize, callback)
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.instance).e(TAG, "startAllDownloads music download error: ${e.message}")
                // A thrown exception still counts the music group as finished, so the batch
                // callback can fire when the book group completes.
                hasError.element = true
                reportBatchResult(completedTasks, totalTasks, hasError, downloadRecords, totalSize, callback)
            }
        }

        // 处理图书记录
        if (!bookList.isNullOrEmpty()) {
            // The whole book group goes to the download manager as one request built by
            // DownloadTaskService.buildDeleteRequest, and each emission reports the group through
            // reportBatchResult on the main thread.
            ensureDisposables()
            disposables.add(
                task.startDownloadsForRecords(DownloadTaskService.buildDeleteRequest(bookList))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        reportBatchResult(completedTasks, totalTasks, hasError, downloadRecords, totalSize, callback)
                    }, { e ->
                        LogFactory.getLogger(LogConfig.instance).e(TAG, "startAllDownloads book serviceDownload error: ${e.message}")
                        hasError.element = true
                        reportBatchResult(completedTasks, totalTasks, hasError, downloadRecords, totalSize, callback)
                    })
            )
        }
        // With no group counted, reportBatchResult is called directly so the caller still receives
        // a result.
        if (totalTasks == 0) {
            reportBatchResult(completedTasks, totalTasks, hasError, downloadRecords, totalSize, callback)
        }
    }

    private fun reportBatchResult(
        completed: Ref.IntRef,
        totalTasks: Int,
        hasError: Ref.BooleanRef,
        downloadRecords: List<DownloadAudioRecord>,
        totalSize: Long,
        callback: ((Any?) -> Unit)?
    ) {
        // The counter is incremented before the comparison. With both groups present (totalTasks
        // 2), the music report moves it to 1 and does nothing, and the book report moves it to 2
        // and sends the result. In the startAllDownloadTasks flow, both reports come from the main
        // thread, so the plain IntRef is only touched there.
        if (++completed.element >= totalTasks) {
            // The message string is stored in the data map and reused as the KuiklyResult message,
            // so both always agree.
            val resultData = mutableMapOf(
                "success" to !hasError.element,
                "message" to if (hasError.element) "部分下载任务启动失败" else "已开始所有下载任务",
                "totalCount" to downloadRecords.size,
                "totalSize" to totalSize
            )
            callback?.invoke(
                KuiklyResult.build(
                    if (!hasError.element) 0 else -1001,
                    resultData["message"] as String,
                    resultData
                )
            )
        }
    }

    private fun refreshParent(item: DownloadAudioParent) {
        // Type 2 is looked up as type 2, and every other type is looked up as 1 in the detail
        // cache.
        val type = if (item.type == 2) 2 else 1
        val detailModel = ResourceDataCache.loadDetailPageModel(type, item.parentId)
        val detail = detailModel?.detail

        // Cover and name are overwritten only when the cache holds a non-empty user-props value
        // that differs from the stored one; otherwise the stored values are kept.
        if (StringUtil.isNotEmpty(detail?.userPropsBookCover) && item.parentCover != detail?.userPropsBookCover) {
            item.parentCover = detail?.userPropsBookCover
        }

        if (StringUtil.isNotEmpty(detail?.userPropsBookName) && item.parentName != detail?.userPropsBookName) {
            item.parentName = detail?.userPropsBookName
        }

        // The user-props short name wins when present; otherwise the cached detail's shortName
        // only fills an empty short name and never replaces an existing one.
        if (StringUtil.isNotEmpty(detail?.userPropsShortBookName) && item.shortName != detail?.userPropsShortBookName) {
            item.shortName = detail?.userPropsShortBookName
        } else if (item.shortName.isNullOrEmpty()) {
            item.shortName = detail?.shortName
        }
    }

    /**
     * 将下载记录对象转换为Map格式，便于Kuikly使用
     */
    private fun convertParentToMap(parent: DownloadAudioParent): Map<String, Any> {
        // Image URLs get the "_326x326" size suffix from DensityUtil, and a null eKey becomes an
        // empty string.
        return mapOf(
            "missionId" to parent.missionId,
            "parentId" to parent.parentId,
            "parentName" to parent.parentName,
            "shortName" to parent.shortName,
            "parentCover" to DensityUtil.appendImageSize(parent.parentCover, "_326x326"),
            "type" to parent.type,
            "announcer" to parent.announcer,
            "sections" to parent.sections,
            "audioCover" to DensityUtil.appendImageSize(parent.audioCover, "_326x326"),
            "status" to parent.status,
            "flag" to parent.flag,
            "count" to parent.count,
            "albumType" to parent.albumType,
            "compilationExtraInfo" to parent.compilationExtraInfo,
            "eKey" to (parent.geteKey() ?: ""),
            "isDownloadIng" to parent.isDownloadIng,
            "totalSize" to parent.totalSize
        )
    }

    private fun convertRecordToMap(record: DownloadAudioRecord): Map<String, Any> {
        // Produces the full record shape that the Kuikly side reads, and resumeDownloadTask reads
        // the same keys back. Key spellings must stay as they are: this map uses
        // compilatonExtraInfo while convertParentToMap uses compilationExtraInfo.
        return mapOf(
            "id" to record.getId(),
            "missionId" to record.getMissionId(),
            "parentId" to record.getParentId(),
            "parentName" to record.getParentName(),
            "shortName" to record.getShortName(),
            "parentCover" to record.getParentCover(),
            "type" to record.getType(),
            "announcer" to record.getAnnouncer(),
            "sections" to record.getSections(),

            // 下载记录的音频ID
            "audioId" to record.getAudioId(),
            "audioName" to record.getAudioName(),
            "audioSection" to record.getAudioSection(),
            "audioCover" to record.getAudioCover(),
            "audioUrl" to record.getAudioUrl(),
            "audioPath" to record.getAudioPath(),
            "audioStrategy" to record.getAudioStrategy(),
            "payType" to record.getPayType(),
            "status" to record.getStatus().toString(),
            "flag" to record.getFlag(),
            "downloadSize" to record.getDownloadSize(),
            "totalSize" to record.getTotalSize(),
            "downloadSizeFormatted" to formatSize(record.getDownloadSize()),
            "totalSizeFormatted" to formatSize(record.getTotalSize()),
            "progress" to (if (record.getTotalSize() > 0) record.getDownloadSize().toFloat() / record.getTotalSize().toFloat() else 0f),
            "isChunked" to  record.getIsChunked(),
            "timestep" to record.getTimestep(),
            "playTime" to record.getPlayTime(),
            "encrypt" to  record.getEncrypt(),
            "encryptAudioName" to record.getEncryptAudioName(),
            "accountUserId" to record.getAccountUserId(),
            "payUserId" to record.getPayUserId(),
            "albumType" to record.getAlbumType(),
            "compilatonExtraInfo" to record.getCompilatonExtraInfo(),
            "eKey" to (record.geteKey() ?: ""),
            "vipPriorityEndTime" to record.getVipPriorityEndTime(),
            "qualityType" to record.getQualityType(),
            "isOfflineBook" to record.getIsOfflineBook(),
            "needCostTime" to record.getNeedCostTime(),
            "offlineTime" to record.getOfflineTime(),
            "tmeId" to record.getTmeId()
        )
    }

    private fun convertRecordToSimpleMap(record: DownloadAudioRecord): Map<String, Any> {
        // Builds the full map first and then keeps only the keys listed by
        // DownloadRecordKeys.allowed(), so both shapes always agree on the values they share.
        val fullMap = convertRecordToMap(record)
        return fullMap.filter { DownloadRecordKeys.allowed().contains(it.key) }
    }

    /**
     * 查询下载记录列表（排除 flag 为 10607 的记录）
     */
    private fun loadRecordList(task: DownloadManager, flag: Int, refresh: Boolean, resourceType: String, callback: ((Any?) -> Unit)?) {
        // The refresh argument is passed straight to queryRecords, and resourceType is only used
        // in the error log.
        ensureDisposables()
        disposables.add(
            task.queryRecords(flag, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map { records ->
                    val validRecords = records.filter { it.flag != 10607 }
                    // totalCount counts only the records left after the flag filter, so it can be
                    // smaller than the raw query result.
                    mutableMapOf<String, Any>(
                        "list" to validRecords.map { convertRecordToMap(it) },
                        "totalCount" to validRecords.size
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Map<String, Any>>() {
                    override fun onNext(result: Map<String, Any>) {
                        callback?.invoke(KuiklyResult.build(0, "", result))
                    }

                    override fun onError(e: Throwable) {
                        LogFactory.getLogger(LogConfig.instance).e(TAG, "getDownloadRecordList $resourceType error: ${e.message}")
                        callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
                    }

                    override fun onComplete() {
                    }
                })
        )
    }

    /**
     * 查询音乐下载记录列表
     */
    private fun loadMusicRecordList(downloadManager: DownloadManager, flag: Int, callback: ((Any?) -> Unit)?) {
        ensureDisposables()
        disposables.add(
            Observable.fromCallable<Map<String, Any>> {
                val records = downloadManager.getRecords(flag, "")
                // No records, whether null or empty, yield an empty map; the subscriber below
                // reports that as -1001 with an empty message rather than as an empty list.
                if (records.isNullOrEmpty()) {
                    emptyMap<String, Any>()
                } else {
                    // Records are ordered by ascending timestep before conversion.
                    val sortedRecords = records.sortedBy { it.timestep }
                    mutableMapOf<String, Any>(
                        "list" to sortedRecords.map { convertRecordToMap(it) },
                        "totalCount" to sortedRecords.size
                    )
                }
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isEmpty()) {
                        callback?.invoke(KuiklyResult.build(-1001, "", mutableMapOf()))
                    } else {
                        callback?.invoke(KuiklyResult.build(0, "", result))
                    }
                }, { e ->
                    LogFactory.getLogger(LogConfig.instance).e(TAG, "getDownloadRecordList CONTENT_TYPE_MUSIC error: ${e.message}")
                    callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
                })
        )
    }

    private fun pauseDownloadTask(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // optString returns an empty string for a missing key and the safe call yields null
            // for null params; isNullOrEmpty rejects both.
            val missionId = params?.optString("missionId")
            if (missionId.isNullOrEmpty()) {
                callback?.invoke(KuiklyResult.build(-1001, "missionId不能为空", mutableMapOf()))
                return
            }

            // 调用 launchInScope 开启协程
            ioScope().launchInScope {
                // The package-level task function performs the pause and invokes the callback.
                pauseDownloadTaskTask(missionId, callback)
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "pauseDownloadTask error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    private fun pauseAllDownloads(callback: ((Any?) -> Unit)?) {
        try {
            // The coroutine only sets up the subscription; pauseAll itself runs on Schedulers.io,
            // and the result arrives on the main thread.
            ioScope().launchInScope {
                try {
                    ensureDisposables()
                    disposables.add(
                        DownloadTaskService.downloadManager.pauseAll()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Success carries code 0 and an empty data map.
                                callback?.invoke(KuiklyResult.build(0, "", mutableMapOf()))
                            }, { e ->
                                LogFactory.getLogger(LogConfig.instance).e(TAG, "pauseAllDownloads subscribe error: ${e.message}")
                                callback?.invoke(
                                    KuiklyResult.build(
                                        -1001,
                                        e.message ?: "暂停下载失败",
                                        mutableMapOf()
                                    )
                                )
                            })
                    )
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig.instance).e(TAG, "pauseAllDownloads doWork error: ${e.message}")
                    callback?.invoke(KuiklyResult.build(-1001, e.message ?: "暂停下载失败", mutableMapOf()))
                }
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "pauseAllDownloads error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    private fun resumeDownloadTask(context: KnativeContext, params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // Resuming needs the full record fields, so a request without params is rejected
            // outright.
            if (params == null) {
                callback?.invoke(KuiklyResult.build(-1001, "参数不能为空", mutableMapOf()))
                return
            }
            // Only a true result, meaning a network dialog was shown, stops the resume here; the
            // caller then gets -1001 with an empty message.
            if (shouldShowNetworkDialog(context)) {
                callback?.invoke(KuiklyResult.build(-1001, "", mutableMapOf()))
                return
            }

            // Rebuilds the record from the same keys convertRecordToMap writes. A missing key
            // takes the default shown, for example id -1 and 0 for sizes, and the record's status
            // is not read from params.
            val record = DownloadAudioRecord().apply {
                id = params.optInt("id", -1)
                missionId = params.optString("missionId", "")
                parentId = params.optLong("parentId", 0L)
                parentName = params.optString("parentName", "")
                shortName = params.optString("shortName", "")
                parentCover = params.optString("parentCover", "")
                type = params.optInt("type", 0)
                announcer = params.optString("announcer", "")
                sections = params.optInt("sections", 0)
                audioId = params.optLong("audioId", 0L)
                audioName = params.optString("audioName", "")
                audioSection = params.optInt("audioSection", 0)
                audioCover = params.optString("audioCover", "")
                audioUrl = params.optString("audioUrl", "")
                audioPath = params.optString("audioPath", "")
                audioStrategy = params.optLong("audioStrategy", 0L)
                payType = params.optInt("payType", 0)
                flag = params.optInt("flag", 0)
                downloadSize = params.optLong("downloadSize", 0L)
                totalSize = params.optLong("totalSize", 0L)
                isChunked = params.optInt("isChunked", 0)
                timestep = params.optLong("timestep", 0L)
                playTime = params.optLong("playTime", 0L)
                encrypt = params.optInt("encrypt", 0)
                encryptAudioName = params.optString("encryptAudioName", "")
                accountUserId = params.optString("accountUserId", "")
                payUserId = params.optString("payUserId", "")
                albumType = params.optInt("albumType", 0)
                compilatonExtraInfo = params.optString("compilatonExtraInfo", "")
                vipPriorityEndTime = params.optLong("vipPriorityEndTime", 0L)
                qualityType = params.optInt("qualityType", 0)
                isOfflineBook = params.optBoolean("isOfflineBook", false)
                needCostTime = params.optInt("needCostTime", 0)
                offlineTime = params.optLong("offlineTime", 0L)
                tmeId = params.optLong("tmeId", 0L)
                seteKey(params.optString("eKey", ""))
            }

            // 验证missionId
            if (record.missionId.isEmpty()) {
                callback?.invoke(KuiklyResult.build(-1001, "missionId不能为空", mutableMapOf()))
                return
            }


            // For global-free users, this record, converted with index 0, goes through the same
            // free-restriction check startAllDownloads applies to its first record.
            if (FreeGlobalManager.isGlobalFreeUser() && GlobalFreeUtils.checkFreeRestriction(context.activity(), DataConverter.convertToResourceChapterItem(record, 0), 1)) {
                callback?.invoke(KuiklyResult.build(-1001, "", mutableMapOf()))
                return
            }

            // 调用 launchInScope 开启协程
            ioScope().launchInScope {
                // The package-level task function resumes the download and invokes the callback.
                resumeDownloadTaskTask(record, context, callback)
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "startDownloadTask error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    private fun startAllDownloadTasks(context : KnativeContext, params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // The storage and network gate runs before anything is queried; a shown dialog ends
            // the call with -1001.
            if (shouldShowNetworkDialog(context)) {
                callback?.invoke(KuiklyResult.build(-1001, "", mutableMapOf()))
                return
            }
            ioScope().launchInScope {
                try {
                    val task = DownloadTaskService.downloadManager
                    ensureDisposables()
                    disposables.add(
                        task.queryRecords(10, true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : DisposableObserver<List<DownloadAudioRecord>>() {
                                override fun onNext(records: List<DownloadAudioRecord>) {
                                    startAllDownloads(context, task, records, callback)
                                }

                                override fun onError(e: Throwable) {
                                    LogFactory.getLogger(LogConfig.instance).e(TAG, "startAllDownloads query error: ${e.message}")
                                    callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
                                }

                                override fun onComplete() {
                                }
                            })
                    )
                } catch (e: Exception) {
                    // Only errors thrown while building the subscription reach this catch; query
                    // errors are handled in onError above.
                    LogFactory.getLogger(LogConfig.instance).e(TAG, "startAllDownloads doWork error: ${e.message}")
                    callback?.invoke(KuiklyResult.build(-1001, e.message ?: "开始下载失败", mutableMapOf()))
                }
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "startAllDownloads error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    private fun deleteDownloadTask(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            val missionId = params?.optString("missionId")
            // Files are deleted by default: a missing deleteFile key or null params both give
            // true.
            val deleteFile = params?.optBoolean("deleteFile", true) ?: true
            if (missionId.isNullOrEmpty()) {
                callback?.invoke(KuiklyResult.build(-1001, "missionId不能为空", mutableMapOf()))
                return
            }

            ioScope().launchInScope {
                // The package-level task function deletes the task and invokes the callback.
                deleteDownloadTaskTask(missionId, deleteFile, callback)
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteDownloadTask error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    private fun deleteAllDownloadTasks(callback: ((Any?) -> Unit)?) {
        try {
            ioScope().launchInScope {
                // The package-level task function clears every task and invokes the callback.
                deleteAllDownloadTasksTask(callback)
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteAllDownloadTasks error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    private fun showDownloadTopView(callback: ((Any?) -> Unit)?) {
        ioScope().launchInScope {
            // The package-level task function builds the top-view data and invokes the callback.
            showDownloadTopViewTask(callback)
        }
    }

    private fun moreDownloadDialogOut(context: KnativeContext, callback: ((Any?) -> Unit)?) {
        try {
            // The dialog needs an Activity, so without one nothing is shown, yet the caller still
            // receives code 0.
            if (context.activity() != null) {
                val activity = context.activity()!!
                DownloadChapterConfigHelper.showDownloadDialog(activity, ioScope())
            }
            callback?.invoke(KuiklyResult.build(0, "调用成功", emptyMap()))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "moreDownloadDialogOut error: ${e.message}")
            // Unlike the other handlers, this failure uses code -1.
            callback?.invoke(KuiklyResult.build(-1, "参数解析失败", emptyMap()))
        }
    }

    /**
     * 开启自动删除下载的图书
     * @param params Map结构：{
     *   enable: Boolean  // true:开启自动删除, false:关闭自动删除
     * }
     */
    private fun autoDeleteCompletedBooks(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // A missing enable key, or null params, turns auto-delete off.
            val enable = params?.optBoolean("enable", false) ?: false

            AutoDeleteDownload.setAutoDeleteEnabled(enable)

            callback?.invoke(KuiklyResult.build(0, "", mutableMapOf()))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "autoDeleteCompletedBooks error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    /**
     * 检查自动删除功能是否开启
     * @return Boolean  // true:已开启自动删除, false:未开启自动删除
     */
    private fun isAutoDeleteCompletedBooks(callback: ((Any?) -> Unit)?) {
        try {
            // The setting is read synchronously and returned under the key "enable".
            val isEnabled = AutoDeleteDownload.isAutoDeleteEnabled()
            val resultData = mapOf("enable" to isEnabled)

            callback?.invoke(KuiklyResult.build(0, "", resultData))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "isAutoDeleteCompletedBooks error: ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, e.message ?: "", mutableMapOf()))
        }
    }

    /**
     * 删除已下载的内容（书籍或音乐）
     * @param params Map结构：{
     *   resourceType: String,  // 内容类型，支持 "book" 或 "music"
     *   list: List<Map>  // 要删除的内容列表，格式同 getDownloadRecordList 的 list 字段
     * }
     */
    private fun deleteDownloadedResources(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            val resourceType = params?.optString("resourceType")

            // Null params make resourceType null, so the request is rejected with "null" in the
            // message.
            if (resourceType != "book" && resourceType != "music") {
                callback?.invoke(KuiklyResult.build(-1001, "不支持的内容类型：$resourceType", mutableMapOf()))
                return
            }

            // The caller gets code 0 before any deletion runs. The background helpers pass a null
            // callback, so their outcome appears only in the log.
            callback?.invoke(KuiklyResult.build(0, "删除操作已开始", mutableMapOf("resourceType" to (resourceType ?: "unknown"))))

            // Deletion continues on an ioScope coroutine, and this method returns immediately.
            if (resourceType == "book") {
                deleteBookResourcesInBackground(params)
            } else if (resourceType == "music") {
                deleteMusicResourcesInBackground(params)
            }
        } catch (e: Exception) {
            // The callback is not invoked here, because by this point it may already have reported
            // success.
            LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteDownloadedResources error: ${e.message}")
        }
    }

    /**
     * 删除书籍资源
     * @param params Map结构：{
     *   list: List<Map>  // 要删除的书籍列表，格式同 getDownloadRecordList 的 list 字段
     * }
     */
    private fun deleteBookResources(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            val task = DownloadTaskService.downloadManager
            // The JSONObject is serialized and parsed again with KuiklyResult.parseMap, so list
            // entries arrive as plain maps rather than JSONObjects.
            val jsonStr = params?.toString()
            val paramsMap = if (jsonStr != null) KuiklyResult.parseMap(jsonStr) else null
            if (paramsMap.isNullOrEmpty()) {
                callback?.invoke(KuiklyResult.build(-1001, "参数解析失败", mutableMapOf()))
                return
            }

            // A list that is missing, not a list, or empty is rejected before anything is deleted.
            val bookList = paramsMap["list"] as? List<*>
            if (bookList.isNullOrEmpty()) {
                callback?.invoke(KuiklyResult.build(-1001, "参数错误：list不能为空", mutableMapOf()))
                return
            }

            val playerController = PlayerManager.getInstance().controller
            val currentChapterData = PlayingChapterHolder.current()
            var filteredBookList: List<Any?> = bookList

            // While a chapter is playing, entries whose parentId matches the playing chapter's
            // parentId are dropped. For example, if parentId 42 is playing and the list holds 42
            // and 7, only 7 is deleted and the toast is shown; entries that are not maps always
            // pass this filter.
            if (currentChapterData != null && playerController != null && playerController.isPlaying) {
                val currentPlayingAlbumId = currentChapterData.parentId

                filteredBookList = bookList.filter { bookInfo ->
                    !(bookInfo is Map<*, *> && ((bookInfo["parentId"] as? Number)?.toLong() ?: 0L) == currentPlayingAlbumId)
                }

                if (filteredBookList.size < bookList.size) {
                    ToastUtil.show("正在播放的书籍不能删除")
                }
            }

            // When every entry was filtered out, the result is code 0 with a "nothing to delete"
            // message, not an error.
            if (filteredBookList.isEmpty()) {
                callback?.invoke(KuiklyResult.build(0, "没有可删除的书籍", mutableMapOf()))
                return
            }

            // Filled from inside the flatMap mapper; any entry recorded here makes the final code
            // -1001 even if every deletion succeeded.
            val errorMessages = mutableListOf<String>()

            ensureDisposables()
            disposables.add(
                Observable.fromIterable(filteredBookList)
                    .flatMap { bookInfo ->
                        if (bookInfo !is Map<*, *>) {
                            return@flatMap Observable.just(true)
                        }

                        // The entry's parentType becomes the flag for getRecordsByParent; a
                        // missing or non-numeric value becomes 0.
                        val entryFlag = when (val f = bookInfo["parentType"]) {
                            is Number -> f.toInt()
                            else -> 0
                        }

                        val entryParentId = when (val p = bookInfo["parentId"]) {
                            is Number -> p.toLong()
                            else -> 0L
                        }

                        // A missing or non-numeric parentId becomes 0, so it lands here: it counts
                        // as a failure and is named in the final message.
                        if (entryParentId <= 0) {
                            errorMessages.add("无效的parentId: $entryParentId")
                            return@flatMap Observable.just(false)
                        }

                        // Each parent's records are fetched on ioScheduler with the fixed last
                        // argument 10605, then all deleted through deleteRecords, which emits one
                        // Boolean per parent.
                        task.getRecordsByParent(entryFlag, entryParentId, 10605)
                            .subscribeOn(ioScheduler)
                            .flatMap { list -> deleteRecords(task, list) }
                    }
                    .all { it }
                    .doFinally { EventBus.getDefault().post(DownloadChangedEvent()) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ allSucceeded ->
                        val code = if (allSucceeded && errorMessages.isEmpty()) 0 else -1001
                        // For example, one entry with parentId 0 adds "无效的parentId: 0", so the
                        // caller gets -1001 with "部分删除失败：无效的parentId: 0".
                        val finalMessage =
                            if (code == 0) "删除完成" else "部分删除失败：${errorMessages.joinToString("; ")}"
                        callback?.invoke(KuiklyResult.build(code, finalMessage, mutableMapOf()))
                    }, { throwable ->
                        callback?.invoke(
                            KuiklyResult.build(
                                -1001,
                                throwable.message ?: "删除失败",
                                mutableMapOf()
                            )
                        )
                    })
            )
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteBookResources error ${e.message}")
            callback?.invoke(
                KuiklyResult.build(
                    -1001,
                    "删除书籍失败：${e.message}",
                    mutableMapOf()
                )
            )
        }
    }

    /**
     * 删除单个下载记录
     */
    private fun deleteRecord(
        task: DownloadManager,
        record: DownloadAudioRecord
    ): Observable<Boolean> {
        // Each deletion also removes the file, because the second argument is true, and runs on
        // the one-thread singleScheduler. Every emission maps to true, so a failure arrives as an
        // Rx error rather than as false.
        return task.deleteRecord(record.missionId, true)
            .subscribeOn(singleScheduler)
            .map { true }
    }

    /**
     * 删除多个下载记录
     */
    private fun deleteRecords(
        task: DownloadManager,
        records: List<DownloadAudioRecord>
    ): Observable<Boolean> {
        // A parent with no records counts as deleted, so an empty query result never fails the
        // batch.
        if (records.isEmpty()) {
            return Observable.just(true)
        }
        // The per-record results are combined with all and turned back into an Observable, so the
        // caller sees exactly one Boolean for the whole list.
        return Observable.fromIterable(records)
            .flatMap { record -> deleteRecord(task, record) }
            .all {  b -> b }
            .toObservable()
    }

    /**
     * 删除音乐资源
     * @param params Map结构：{
     *   list: List<Map>  // 要删除的音乐列表，格式同 getDownloadRecordList 的 list 字段
     * }
     */
    private fun deleteMusicResources(params: JSONObject?, callback: ((Any?) -> Unit)?) {
        try {
            // Same serialize-and-parse round trip as deleteBookResources; a null map, whether from
            // null params or a failed parse, is rejected.
            val paramsMap = if (params != null) KuiklyResult.parseMap(params.toString()) else null
            if (paramsMap == null) {
                callback?.invoke(KuiklyResult.build(-1001, "参数解析失败", mutableMapOf()))
                return
            }

            // A list that is missing, not a list, or empty is rejected with -1001.
            var musicList = paramsMap["list"] as? List<Any?>
            if (musicList.isNullOrEmpty()) {
                callback?.invoke(
                    KuiklyResult.build(
                        -1001,
                        "参数错误：list不能为空",
                        mutableMapOf()
                    )
                )
                return
            }

            val playerController = PlayerManager.getInstance().controller
            val currentChapterData = PlayingChapterHolder.current()

            // While something is playing, entries whose missionId equals the playing chapter's
            // musicRadioSongId are dropped; entries without a string missionId compare as an empty
            // string.
            if (currentChapterData != null && playerController != null && playerController.isPlaying) {
                val currentPlayingMusicId = currentChapterData.musicRadioSongId

                musicList = musicList.filter { musicItem ->
                    val musicInfo = musicItem as? Map<*, *>
                    val missionId = musicInfo?.get("missionId") as? String ?: ""
                    !(missionId == currentPlayingMusicId)
                }

                // 如果有音乐被过滤掉，显示Toast提示
                if (musicList.size < (paramsMap["list"] as? List<Any?>)?.size ?: 0) {
                    ToastUtil.show("播放中的音乐无法删除")
                }
            }

            // When every entry was filtered out, the result is code 0 with a "nothing to delete"
            // message.
            if (musicList.isEmpty()) {
                callback?.invoke(KuiklyResult.build(0, "没有可删除的音乐", mutableMapOf()))
                return
            }

            // Deletion here is synchronous: each missionId is looked up with an empty second
            // argument, and a record that is not found is skipped silently.
            musicList.forEach { musicItem ->
                val musicInfo = musicItem as? Map<*, *>
                val missionId = musicInfo?.get("missionId") as? String ?: ""
                val task = DownloadManager.getInstance(AppContextHolder.get())
                val record = task.findRecord(missionId, "")

                if (record != null) {
                    LogFactory.getDebugLogger(LogConfig.instance).d("DevLog_Hippy", "musicDownloadOperate:删除音乐audioName=${record.audioName}")
                    val taskManager = TaskManager.getInstance(AppContextHolder.get())
                    // The task is removed from TaskManager before its files are deleted, using the
                    // files MusicFileHelper lists for that record.
                    taskManager.delete(record.missionId)
                    val files = MusicFileHelper.getFiles(record)
                    MusicFileHelper.deleteFiles(*files)
                }
            }

            // The result is always code 0 once the loop finishes, however many records were
            // actually found and deleted.
            callback?.invoke(KuiklyResult.build(0, "删除完成", mutableMapOf()))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteMusicResources error ${e.message}")
            callback?.invoke(KuiklyResult.build(-1001, "删除音乐失败：${e.message}", mutableMapOf()))
        }
    }

    private fun deleteBookResourcesInBackground(arguments: JSONObject?) {
        // Runs the book deletion on an ioScope coroutine with no callback, so its result is never
        // sent back; only exceptions thrown during setup reach this log.
        ioScope().launchInScope {
            try {
                deleteBookResources(arguments, null)
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteBookResourcesInBackground error: ${e.message}")
            }
        }
    }

    private fun deleteMusicResourcesInBackground(arguments: JSONObject?) {
        // Same pattern for music: the deletion runs on an ioScope coroutine with no callback, and
        // only thrown exceptions are logged.
        ioScope().launchInScope {
            try {
                deleteMusicResources(arguments, null)
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.instance).e(TAG, "deleteMusicResourcesInBackground error: ${e.message}")
            }
        }
    }

    /**
     * 已释放时重新创建订阅容器
     */
    private fun ensureDisposables() {
        // Adding to a disposed CompositeDisposable disposes the new subscription at once, so every
        // subscriber calls this before add to keep working after onDestroy.
        if (disposables.isDisposed) {
            disposables = CompositeDisposable()
        }
    }

    /**
     * Subscriptions are disposed first, then both pools are shut down. shutdown stops new work
     * from being accepted but still runs tasks already queued.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        ioExecutor.shutdown()
        singleExecutor.shutdown()
    }

    /**
     * Lists the same 15 method names that call dispatches on, in a different order.
     */
    fun getMethodNames(): List<String> {
        return listOf(
            "getAllAlbumRecordsAndCount",
            "getSingleDownloadRecord",
            "getDownloadRecordList",
            "autoDeleteCompletedBooks",
            "isAutoDeleteCompletedBooks",
            "pauseDownloadTask",
            "pauseAllDownloadTasks",
            "resumeDownloadTask",
            "startAllDownloadTasks",
            "deleteDownloadTask",
            "deleteAllDownloadTasks",
            "deleteDownloadedResources",
            "moreDownloadDialogOut",
            "showDownloadTopView",
            "getAvailableDownloadCount"
        )
    }

    companion object {

        /**
         * Log tag shared by the plugin and its companion helpers.
         */
        private const val TAG = "DownloadPlugin"

        /** [record] as the short map of a song row (the keys of [DownloadRecordKeys]). */
        internal fun toFilteredRecordMap(plugin: DownloadPlugin, record: DownloadAudioRecord): Map<String, Any> =
            plugin.convertRecordToSimpleMap(record)

        /**
         * 检查当前能否下载，需要时弹出网络提示弹窗
         *
         * @param context Kuikly上下文，用于获取Activity
         * @return 是否已弹出弹窗
         */
        @JvmStatic
        private fun shouldShowNetworkDialog(context: KnativeContext): Boolean {
            // Checks run in a fixed order: storage presence, free space, connectivity, free mode,
            // the mobile-download preference, Wi-Fi, and finally the stored mobile permission. The
            // result is true only when one of the two dialogs was shown. The storage and
            // connectivity failures show a toast and still return false, and any exception also
            // yields false.
            return try {
                // SD卡不可用，提示存储空间问题
                if (Environment.MEDIA_REMOVED == Environment.getExternalStorageState()) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: SD卡异常或已满")
                    ToastUtil.show(
                        AppContextHolder.get().getString(
                            dalsanex.ixrovik.pro.R.string.listen_chapter_download_txt_no_sdcard
                        )
                    )
                    return false
                }

                // An available size of exactly 0 is treated the same as missing storage.
                val available = FileUtils.getAvailableSize(null)
                if (available == 0L) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: SD卡异常或已满")
                    ToastUtil.show(
                        AppContextHolder.get().getString(
                            dalsanex.ixrovik.pro.R.string.listen_chapter_download_txt_no_sdcard
                        )
                    )
                    return false
                }

                // 100 × 1024 × 1024 = 104,857,600 bytes; anything below that shows the low-space
                // toast.
                val minSpace = 100 * 1024 * 1024L
                if (available < minSpace) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: 当前手机存储空间已不足100M")
                    ToastUtil.show(
                        AppContextHolder.get().getString(
                            dalsanex.ixrovik.pro.R.string.listen_chapter_sdcard_space_message
                        )
                    )
                    return false
                }

                if (!NetWorkUtil.isNetworkConnected()) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: 无网络连接")
                    ToastUtil.show("网络连接异常，请检查网络设置")
                    return false
                }

                // The user preference defaults to true when it has never been stored.
                val allowMobileDown = KeyValueStore.instance()
                    .getBoolean(KeyValueStore.SpKeys.ALLOW_MOBILE_DOWNLOAD, true)
                // Free mode on a non-Wi-Fi network returns before the preference is checked, so
                // neither dialog appears in that case.
                if (FreeModeHelper.isFreeMode() && !NetworkUtils.isWifi(AppContextHolder.get())) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: 免流并且非wifi，不需要弹窗")
                    return false
                }

                // With mobile downloads turned off in preferences and no Wi-Fi, only the
                // Wi-Fi-only notice is shown, and it stores nothing.
                if (!allowMobileDown && !NetworkUtils.isWifi(AppContextHolder.get())) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: 允许使用流量下载开关没打开，需要弹窗")
                    showOnlyWifiDownloadDialog(context)
                    return true
                }

                if (NetworkUtils.isWifi(AppContextHolder.get())) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: wifi环境，不需要弹窗")
                    return false
                }

                // This flag is set to true when the mobile-data dialog is confirmed, so after one
                // confirmation later calls stop at this branch and return false.
                if (DownloadChapterConfigHelper.isMobileDownloadAllowed()) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: 允许流量下载，不需要弹窗")
                    return false
                } else {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "shouldShowNetworkDialog: 使用流量，需要弹窗")
                    // 使用KNative Activity方式显示弹窗
                    showNetDownloadDialog(context)
                    return true
                }
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.instance).e(TAG, "shouldShowNetworkDialog error: ${e.message}")
                false
            }
        }


        /**
         * 显示网络下载弹窗，引导用户设置允许流量下载
         */
        @JvmStatic
        private fun showNetDownloadDialog(context: KnativeContext) {
            try {

                LogFactory.getLogger(LogConfig.instance).d(TAG, "showNetDownloadDialog: 开始显示网络弹窗")

                // Prefers the Kuikly Activity as the dialog host and falls back to the application
                // context when there is none.
                val activity = context.activity()
                if (activity != null) {
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "showNetDownloadDialog: 获取到Activity: ${activity.javaClass.simpleName}")
                    // 直接在KNative Activity中显示弹窗，并添加流量选择逻辑
                    val netHelper = NetworkDialogHelper(activity)
                    // Confirming the dialog stores the mobile-download permission that
                    // shouldShowNetworkDialog reads on the next call.
                    netHelper.show {
                        // 弹窗确认后，设置允许流量下载
                        allowMobileDownloadFromDialog(it)
                    }
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "showNetDownloadDialog: 弹窗显示完成")
                } else {
                    // 如果无法获取Activity，使用ApplicationProvider的Context作为降级方案
                    LogFactory.getLogger(LogConfig.instance).e(TAG, "showNetDownloadDialog: activity is null, 尝试使用ApplicationProvider")
                    val netHelper = NetworkDialogHelper(AppContextHolder.get())
                    // The fallback confirmation also stores the permission, through the
                    // app-context variant.
                    netHelper.show { allowMobileDownloadFromApp(it) }
                    LogFactory.getLogger(LogConfig.instance).d(TAG, "showNetDownloadDialog: 使用ApplicationProvider显示弹窗完成")
                }

            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.instance).e(TAG, "showNetDownloadDialog error: ${e.message}")
            }
        }

        @JvmStatic
        private fun showOnlyWifiDownloadDialog(context: KnativeContext) {
            try {
                // Same host choice as showNetDownloadDialog, but this dialog has no confirmation
                // callback, so nothing is stored.
                val activity = context.activity()
                if (activity != null) {
                    // 直接在KNative Activity中显示弹窗
                    val netHelper = NetworkDialogHelper(activity)
                    netHelper.showOnlyWifi()
                } else {
                    // 如果无法获取Activity，使用ApplicationProvider的Context作为降级方案
                    val netHelper = NetworkDialogHelper(AppContextHolder.get())
                    netHelper.showOnlyWifi()
                }

            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.instance).e(TAG, "showOnlyWifiDownloadDialog error: ${e.message}")
            }
        }

        private fun allowMobileDownloadFromDialog(loadingDialog: LoadingDialog) {
            // Stores the permission that shouldShowNetworkDialog reads through
            // DownloadChapterConfigHelper.isMobileDownloadAllowed.
            DownloadChapterConfigHelper.setMobileDownloadAllowed(true)
        }

        private fun allowMobileDownloadFromApp(loadingDialog: LoadingDialog) {
            // Stores the same permission for the application-context fallback.
            DownloadChapterConfigHelper.setMobileDownloadAllowed(true)
        }
    }
}
