/*
 * Builds the download list and the paused-download summary shown to the user. loadDownloadData
 * zips completed albums with in-progress records and merges them on an io thread. For a logged-in
 * user it then prepends a local-music entry, refreshes names and covers from ResourceDataCache,
 * cuts the list to ten and posts it to downloadListData. loadPauseInfo separately turns record
 * emissions into DownloadPauseData for pauseDataLiveData. Merging mutates the DownloadAudioParent
 * objects it receives and reuses one shared uniqueRecords list.
 */
package dalsanex.ixrovik.listen.usercenternew.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.listen.usercenternew.data.DownloadPauseData
import dalsanex.ixrovik.listen.usercenternew.data.MineDownloadInfo
import cache.ResourceDataCache
import download.DownloadDatabaseHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.LogConfig
import logging.LogFactory
import util.FileSizeFormatter

class DownloadViewModelV2: BaseDisposableViewModel() {
    companion object {
        private const val TAG = "DownloadViewModelV2"
        /**
         * Caps both the in-progress-only merge branch and the final list in postDownloadList.
         */
        private const val DEFAULT_DOWNLOAD_ITEM_COUNT_RAW = 10 //原始最大下载数量
    }
    /**
     * 下载专辑列表
     */
    var downloadListData = MutableLiveData<List<DownloadAudioParent>>()
        private set

    /**
     * 暂停下载数据
     */
    private val pauseDataLiveData = MutableLiveData<DownloadPauseData>()

    /**
     * The download-list subscription is kept here so onCleared can dispose it.
     */
    val disposables by lazy { CompositeDisposable() }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes the stream, so nothing is posted after the ViewModel is gone.
        disposables.clear()
    }

    private fun fillParentDetails(downloadAudioParents: List<DownloadAudioParent>): List<DownloadAudioParent> {
        downloadAudioParents.forEach {
            // Type 2 keeps key 2 and any other type uses 1 when looking up the cache.
            val resourceType = if (it.type == 2) 2 else 1
            val cacheDetail = ResourceDataCache.getDetailPageModel(resourceType, it.parentId)?.detail
            if (cacheDetail != null) {
                // An entry is overwritten only when the cache has a non-empty, different value.
                // Items change in place and the same list is returned.
                if (StringUtil.isNotEmpty(cacheDetail.userPropsBookCover) && it.parentCover != cacheDetail.userPropsBookCover)
                    it.parentCover = cacheDetail.userPropsBookCover
                if (StringUtil.isNotEmpty(cacheDetail.userPropsBookName) && it.parentName != cacheDetail.userPropsBookName)
                    it.parentName = cacheDetail.userPropsBookName
            }
        }
        return downloadAudioParents
    }

    private fun postDownloadList(downloadAudioParentList: List<DownloadAudioParent>?) {
        // For example, 15 entries become the first 10 through subList, a view over the original
        // list. A null or short list is posted unchanged.
        val limitedList = if (!downloadAudioParentList.isNullOrEmpty() && downloadAudioParentList.size > DEFAULT_DOWNLOAD_ITEM_COUNT_RAW) downloadAudioParentList.subList(0, DEFAULT_DOWNLOAD_ITEM_COUNT_RAW) else downloadAudioParentList
        downloadListData.postValue(limitedList)
    }

    private fun onDownloadDataError(e: Throwable) {
        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "getDownloadData error: ${Log.getStackTraceString(e)}")
        // Observers receive null on failure and must handle it.
        downloadListData.postValue(null)
    }

    private fun addLocalMusicParent(downloadAudioParentList: List<DownloadAudioParent>?) {
        if (AccountManager.isLogin()) {
            val context = AppContextHolder.getContext()
            // If getRecords returns null, the `!!` throws inside doOnNext, and the stream routes
            // that to onDownloadDataError.
            val recordList = DownloadDatabaseHelper.getInstance(context).getRecords(10605, "")!!
            if (recordList.isNotEmpty()) {
                // Records are sorted newest timestep first, so last() is the oldest record. That
                // record supplies the id, falling back to 0 when missionId is not numeric, and the
                // cover.
                recordList.sortWith { item1, item2 ->
                    item2.timestep.compareTo(item1.timestep)
                }
                val audioParent = DownloadAudioParent()
                audioParent.apply {
                    parentName = "下载的音乐"
                    parentId = recordList.last().missionId.toLongOrNull() ?: 0L
                    count = recordList.size
                    parentCover = recordList.last().audioCover
                    type = 5
                }
                (downloadAudioParentList as MutableList<DownloadAudioParent>).add(0, audioParent)
            }
        }
    }

    fun getPauseData(): MutableLiveData<DownloadPauseData> {
        return pauseDataLiveData
    }

    private fun loadPauseData(records: List<DownloadAudioRecord>): Observable<DownloadPauseData> {
        // With no records, this follows completed parents and reports their total size with count
        // 0. With any records, it emits the count alone.
        return when (records.size) {
            0 -> DownloadDatabaseHelper.getInstance(AppContextHolder.getContext())
                    .observeParents(10605)
                    .map { albums ->
                        return@map calcPauseData(records, albums)
                    }
            else -> Observable.just(DownloadPauseData(records.size))
        }
    }

    private fun calcPauseData(records: List<DownloadAudioRecord>, albums: List<DownloadAudioParent>): DownloadPauseData {
        //专辑音频总大小
        val cloudFileSize = albums.sumOf { it.totalSize }
        val albumSizeText = FileSizeFormatter.format(cloudFileSize)
        return DownloadPauseData(records.size, albumSizeText)
    }

    private fun postPauseData(data: DownloadPauseData) {
        pauseDataLiveData.postValue(data)
    }

    /**
     * distinctRecords returns this same instance, so a later call replaces the contents of an
     * earlier result.
     */
    private var uniqueRecords = mutableListOf<DownloadAudioRecord>()

    private fun distinctRecords(downloadAudioRecordList: List<DownloadAudioRecord>): MutableList<DownloadAudioRecord> {
        uniqueRecords.clear()
        val set = hashSetOf<Any?>()
        for (item in downloadAudioRecordList) {
            // Keeps the first record per parentId. For example, parents A, A, B give [first A, B].
            if (set.add(item.parentId)) {
                uniqueRecords.add(item)
            }
        }
        return uniqueRecords
    }

    private fun recordToParent(item: DownloadAudioRecord): DownloadAudioParent {
        val parent = DownloadAudioParent()
        parent.apply {
            parentCover = item.parentCover
            audioCover = item.parentCover
            parentName = item.parentName
            parent.albumType = item.albumType
            parent.parentId = item.parentId
            parent.sections = item.sections
            // The entry is marked as downloading with count 0, meaning no completed items are
            // attached to it.
            parent.isDownloadIng = true
            parent.status = item.status
            parent.type = item.type
            parent.count = 0
        }
        return parent
    }

    fun loadDownloadData() {
        // zip pairs emissions by index and emits only once both streams have produced their next
        // value.
        val parentDownloadObservable = DownloadTaskService.observeDownloadParents(10605, false)
        val downloadRecordObservable = DownloadTaskService.observeDownloadRecords(10, false)
        disposables.add(
                Observable.zip(parentDownloadObservable, downloadRecordObservable) { t1, t2 ->
                    return@zip createDownloadInfo(t1, t2)
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map { downloadAudioInfo ->
                            return@map mergeDownloadInfo(downloadAudioInfo)
                        }
                        .doOnNext { downloadAudioParentList ->
                            return@doOnNext addLocalMusicParent(downloadAudioParentList)
                        }
                        .map { downloadList ->
                            return@map fillParentDetails(downloadList)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ downloadList ->
                            postDownloadList(downloadList )
                        }, { e ->
                            onDownloadDataError(e)
                        }))
    }

    /**
     * 合并数据库查询的正在下载任务信息和已下载任务信息
     */
    private fun mergeDownloadInfo(downloadInfo: MineDownloadInfo): List<DownloadAudioParent> {
        val downloadAudioParentList = downloadInfo.downloadAudioParentList
        val downloadAudioRecordList = downloadInfo.downloadAudioRecordList
        val downloadList = mutableListOf<DownloadAudioParent>()
        if (!downloadAudioRecordList.isNullOrEmpty() && downloadAudioParentList.isNullOrEmpty()) {
            //表明没有下载完成的任务,只有正在下载的任务
            val downloadings: MutableList<DownloadAudioRecord> = distinctRecords(downloadAudioRecordList)
            // In this branch only in-progress records exist. They are added in reverse order and
            // stop at ten entries.
            for (download in downloadings.reversed()) {
                val parent = recordToParent(download)
                downloadList.add(parent)
                if (downloadList.size >= DEFAULT_DOWNLOAD_ITEM_COUNT_RAW) {
                    break
                }
            }
        } else if (!downloadAudioRecordList.isNullOrEmpty() && !downloadAudioParentList.isNullOrEmpty()) {
            //即有下载完成的任务，又有正在下载的任务，将其整合为正确的视图

            //先将所有已下载的专辑加入下载list
            val downloadings: MutableList<DownloadAudioRecord> = distinctRecords(downloadAudioRecordList)
            // All completed albums are added first. A record whose album is not yet flagged moves
            // that album to the front, flagged as downloading. Otherwise a record-built entry goes
            // to the front. Every insert is at 0, so later records end up ahead. For example,
            // records for X (completed) and then Y (not) give [Y', X, ...].
            downloadList.addAll(downloadAudioParentList)
            for (download in downloadings) {
                var haveAdded = false
                for (album in downloadAudioParentList) {
                    if (download.parentId == album.parentId) {
                        // An album already flagged, possibly by an earlier emission, is skipped.
                        // If no other album matches, the record gets its own entry.
                        if (album.isDownloadIng) continue
                        album.isDownloadIng = true
                        downloadList.remove(album)
                        //添加到最前面
                        downloadList.add(0, album)
                        haveAdded = true
                        break
                    }
                }
                //专辑未被添加，即，此专辑没有下载成功的项目
                if (!haveAdded) {
                    val parent = recordToParent(download)
                    downloadList.add(0, parent)
                }
            }
        } else {
            //没有正在下载的任务，直接返回下载完成项目列表
            return downloadAudioParentList
        }
        return downloadList
    }

    //获取所有暂停下载的项目
    fun loadPauseInfo() {
        val downloadRecordObservable = DownloadDatabaseHelper.getInstance(AppContextHolder.getContext()).observeRecords(10603, false)
        downloadRecordObservable.observeOn(Schedulers.io())
                .flatMap {
                    return@flatMap loadPauseData(it)
                }.run {
                    subscribeWithComposite(this, { postPauseData(it) })
                }
    }

    /**
     * Bundles the two zipped lists so they travel as one value into mergeDownloadInfo.
     */
    private fun createDownloadInfo(listDownloadAudioParent: List<DownloadAudioParent>, listDownloadAudioRecord: List<DownloadAudioRecord>): MineDownloadInfo {
        return MineDownloadInfo(listDownloadAudioParent, listDownloadAudioRecord)
    }
}
