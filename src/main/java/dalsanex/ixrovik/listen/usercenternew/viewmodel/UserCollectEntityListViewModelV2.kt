/*
 * Builds the data for the user's favorites screen. On an IO thread it merges favorited books and
 * videos and sorts them with the newest collect time first. It then fills each entry's progress or
 * folder label and puts a "my listen list" entry, plus a music entry when allowed, at the top. The
 * result is posted to LiveData on the main thread. bindStateLayout connects uiStateLiveData to a
 * StateLayout over a given view, and destroy clears the subscriptions and releases that layout.
 */
package dalsanex.ixrovik.listen.usercenternew.viewmodel

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.basedata.VMLiveData
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.commonlib.livedata.UIStateServiceLiveData
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteBook
import dalsanex.ixrovik.pro.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import loadingstate.LoadingPlaceholder
import resourcecache.ResourceDataCache
import statebinding.UIStateBinder
import stateview.StateLayout

class UserCollectEntityListViewModelV2: BaseDisposableViewModel() {
    private var stateLayout: StateLayout? = null
    private val listLiveData = MutableLiveData<VMLiveData<List<SyncFavoriteBook>>>()
    private val uiStateLiveData = UIStateServiceLiveData()

    /**
     * The arguments are swapped to give descending order, so an entry with collectTime 200 sorts
     * before one with 100.
     */
    private class CollectTimeComparator : Comparator<SyncFavoriteBook> {
        override fun compare(s1: SyncFavoriteBook, s2: SyncFavoriteBook): Int {
            return compareValues(s2.collectTime, s1.collectTime)
        }
    }

    fun getListLiveData() = listLiveData

    /**
     * The layout has only a "loading" state, which shows LoadingPlaceholder(0); loadCollectList
     * switches it back with showContent.
     */
    fun bindStateLayout(containerView: View, lifecycleOwner: LifecycleOwner) {
        stateLayout = StateLayout.Builder()
            .addState("loading", LoadingPlaceholder(0))
            .build()
        stateLayout!!.bind(containerView)
        UIStateBinder.bind(uiStateLiveData, stateLayout!!, lifecycleOwner)
    }

    /**
     * stateLayout stays null if bindStateLayout was never called, hence the safe call on release.
     */
    fun destroy() {
        onCleared()
        stateLayout?.release()
    }

    /**
     * A refresh does not show the loading state, so the current content stays visible while the
     * data reloads.
     */
    fun loadCollectList(isRefresh: Boolean) {
        if (!isRefresh) uiStateLiveData.showState("loading")

        val disposable = Observable.create<List<SyncFavoriteBook>> { e ->
            // 资源订阅
            val bookList = ListenRecordManager.getInstance().getFavoritesBookList()
            // 视频订阅
            val videoList = ListenRecordManager.getInstance().getFavoritesVideoList()
            val finalList = ArrayList<SyncFavoriteBook>().apply {
                addAll(bookList)
                // Videos are converted to SyncFavoriteBook so that both kinds sort and fill
                // through one list type.
                addAll(videoList.map { return@map it.toSyncFavoriteBook() })
            }
            // The result must be mutable, because both later doOnNext steps cast it to MutableList
            // and insert at index 0; a read-only list would make those casts fail.
            e.onNext(finalList.sortedWith(CollectTimeComparator()).toMutableList())
            e.onComplete()
        }.map { fillFolderInfo(it) }
            .doOnNext {
                // Both doOnNext steps insert at index 0 and run in this order, so the music entry
                // ends up first, "my listen list" second, then the sorted favorites.
                val myListenBook = createMyListenBook()
                (it as MutableList<SyncFavoriteBook>).add(0, myListenBook)
            }
            .doOnNext { prependMusicCollectBook(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { dataList ->
                uiStateLiveData.showContent()
                // The last flag is always true here, because createMyListenBook always adds one
                // entry.
                listLiveData.postValue(VMLiveData(dataList, isRefresh, false, dataList.isNotEmpty()))
            }
        addDisposable(disposable)
    }

    /**
     * Updates entries in place and returns the same list. Entries with no folderIds, or whose last
     * folder id has no local record, are left unchanged.
     */
    private fun fillFolderInfo(dataList: List<SyncFavoriteBook>): List<SyncFavoriteBook> {
        dataList.forEach { collectBook ->
            val folderIds = collectBook.folderIds
            if (!folderIds.isNullOrEmpty()) {
                // 如果本地库不存在，直接忽略
                val mySync = ListenRecordManager.getInstance().getListenCollect(folderIds[collectBook.folderIds.size-1])?: return@forEach

                // Entity type 63 reads recent listening with type 7. A positive listpos wins.
                // Otherwise the label depends on sections: 0 gives an empty label, state 1 gives
                // "更新至N集", and anything else gives "共N集". For example, sections 20 with state 0
                // gives "共20集".
                if (collectBook.entityType == 63) {
                    val recent = ListenRecordManager.getInstance().getRecentListen(collectBook.id, 7)
                    // 有收听记录时显示收听进度
                    if ((recent?.listpos?:0) > 0) {
                        collectBook.lastFolderName = "播至第${recent?.listpos}集"
                        collectBook.chapterId = recent?.sonId ?: 0L
                        collectBook.chapterIndex = recent?.listpos ?: 0
                    } else if (collectBook.sections == 0) {
                        collectBook.lastFolderName = ""
                    } else if (collectBook.state == 1) {
                        collectBook.lastFolderName = "更新至${collectBook.sections}集"
                    } else {
                        collectBook.lastFolderName = "共${collectBook.sections}集"
                    }
                } else {
                    // entityType 2 uses type 2 for both lookups; every other type uses 4 for
                    // recent listening and 1 for the cached detail.
                    val recentType = if (collectBook.entityType == 2) 2 else 4
                    val recent = ListenRecordManager.getInstance().getRecentListen(collectBook.id, recentType)
                    val infoType = if (collectBook.entityType == 2) 2 else 1
                    // 用资源详情中的道具封面和书名替换收藏记录中的信息
                    ResourceDataCache.getResourceDetailPageModel(infoType, collectBook.id)?.detail?.let {
                        // Cover and name are replaced only when the cached value is non-empty and
                        // differs from the stored one.
                        if (StringUtil.isNotEmpty(it.userPropsBookCover) && collectBook.cover != it.userPropsBookCover) {
                            collectBook.cover = it.userPropsBookCover
                        }
                        if (StringUtil.isNotEmpty(it.userPropsBookName) && collectBook.name != it.userPropsBookName) {
                            collectBook.name = it.userPropsBookName
                        }
                    }
                    if ((recent?.listpos?:0) > 0) {
                        collectBook.lastFolderName = "听至第${recent?.listpos}集"
                        collectBook.chapterId = recent?.sonId ?: 0L
                        collectBook.chapterIndex = recent?.listpos ?: 0
                    } else {
                        // With no listening progress, the label falls back to the local folder's
                        // name.
                        collectBook.lastFolderName = mySync.name ?: ""
                    }
                }
            }
        }
        return dataList
    }

    /**
     * The server call runs synchronously on the IO thread of loadCollectList. Nothing is added
     * when the user is logged out, music is disabled, or the returned list is empty. The cover
     * comes from the first item and the count from total.
     */
    private fun prependMusicCollectBook(dataList: List<SyncFavoriteBook>) {
        if (AccountManager.isLogin() && AccountManager.isMusicEnabled()) {
            val userNative = ServerInterfaceManager.getMusicCollectInfo(2, 1, 1)
            if (!userNative?.list.isNullOrEmpty()) {
                val musicInfo = userNative?.list?.firstOrNull()
                val prependBook = SyncFavoriteBook().apply {
                    name = "收藏的音乐"
                    lastFolderName = "共${userNative?.total}首"
                    cover = musicInfo?.pic.orEmpty()
                }
                (dataList as MutableList<SyncFavoriteBook>).add(0, prependBook)
            }
        }
    }

    /**
     * Returns an entry labelled with the user's listen-list count, never below 1. For example, 0
     * audio and 0 FM lists give 1, while 2 and 3 give 5. A logged-out user always gets 1.
     */
    fun createMyListenBook(): SyncFavoriteBook {
        if (AccountManager.isLogin()) {
            val myAudioCount = kotlin.run {
                val audioCollectList = ListenRecordManager.getInstance().getListenCollectList(AccountManager.getUserId(), 2, 1)
                if (audioCollectList.isNullOrEmpty()) 0 else audioCollectList.size
            }
            val myFmCount = kotlin.run {
                val fmCollectList = ListenRecordManager.getInstance().getListenCollectList(AccountManager.getUserId(), 1, 1)
                if (fmCollectList.isNullOrEmpty()) 0 else fmCollectList.size
            }
            // 两类听单数量之和
            var totalCount = myAudioCount + myFmCount

            return SyncFavoriteBook().apply {
                name = "我的听单"
                // 确保至少要保有一个创建的听单信息
                lastFolderName = AppContextHolder.getContext().getString(R.string.usercenter_collect_count, if (totalCount <= 0) 1 else totalCount)
            }
        }
        return SyncFavoriteBook().apply {
            name = "我的听单"
            lastFolderName = AppContextHolder.getContext().getString(R.string.usercenter_collect_count, 1)
        }
    }
}
