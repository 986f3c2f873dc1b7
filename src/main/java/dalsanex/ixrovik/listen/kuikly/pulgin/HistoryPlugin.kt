/*
 * Serves history requests that a cross-platform page makes through the plugin bridge: listen
 * history, read history and music-radio history, plus their delete and flag-update operations.
 * call() picks a private handler by method name. Each handler parses the JSON string with
 * BridgeHelper.parse and checks the parameters on the calling thread. It then does the storage or
 * server work on RxJava computation threads, in a coroutine or on BackgroundExecutor, and answers
 * through the callback with a BridgeHelper.result envelope. The envelope carries code 0 on success
 * and -1 or -1001 on failure. Listen records use internal type numbers (2, 4, 7, 9003), which are
 * translated to and from KuiklyBaseEntityType raw values at the bridge boundary.
 */
package dalsanex.ixrovik.listen.kuikly.pulgin

import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.baseutil.utils.scope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.model.EditUserNotifyConfig
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.kuikly.KuiklyBaseEntityType
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.db.MusicRecentDao
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.listen.usercenter.server.LocalRecentListenServer
import dalsanex.ixrovik.listen.usercenter.server.RecentListenServer
import dalsanex.ixrovik.listen.usercenter.server.SyncRecentListenServer
import dalsanex.ixrovik.reader.model.History

import bridge.BridgeHelper

import cache.ProgramDetailParser

import com.lordaren.kuikly.common.knative.b_2

import event.RecentListenRefreshEvent

import executor.BackgroundExecutor

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.LogConfig
import logging.LogFactory

import music.MusicRadioRepository

import org.greenrobot.eventbus.EventBus

import player.PlayerManager

import plugin.KuiklyPlugin

import readerdata.ReaderDataManager

import report.ErrorReporter

import resource.ResourceDataCache

import sync.HistorySyncHelper
import sync.SyncScheduler

/**
 * Holds no fields, so every request stands alone and shares nothing with the others except the
 * singletons it calls, such as ListenRecordManager, ReaderDataManager and the RxJava and coroutine
 * schedulers.
 */
class HistoryPlugin : KuiklyPlugin {

    /**
     * Stateless helpers and observers, kept static so the RxJava chains and coroutines that use
     * them hold no reference to a plugin instance.
     */
    companion object {
        /**
         * Accepts a JSON number or a numeric string; anything else becomes 0. For example,
         * 158649024888 and "158649024888" both give 158649024888L, while "12a" or null give 0,
         * which every caller then rejects with its id <= 0 check.
         */
        private fun parseEntityId(value: Any?): Long = when (value) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: 0L
            else -> 0L
        }

        /**
         * Reads a listen entity type from a number or a string and defaults to 4, the book type
         * used in the KDoc formats below. For example, "2" gives 2, while null or "x" give 4.
         */
        private fun parseEntityType(value: Any?): Int = when (value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: 4
            else -> 4
        }

        /**
         * Receives on the main thread the single value that markHistoryDeleted emits. It keeps the
         * raw id list from the request, so local rows can be removed even for ids that had no
         * History to mark.
         */
        private class DeleteReadHistoryObserver(
            private val ids: List<Any>,
            private val callback: ((Any?) -> Unit)?
        ) : DisposableObserver<Any>() {

            /**
             * On success every id that parses to a Long is removed from ReaderDataManager,
             * including ids that had no history in markHistoryDeleted. ErrorReporter receives the
             * id whenever isHistoryExist is still true after deleteHistory.
             */
            private fun handleDeleteResult(success: Boolean) {
                if (success) {
                    ids.mapNotNull {
                        when (it) {
                            is Number -> it.toLong()
                            is String -> it.toLongOrNull()
                            else -> null
                        }
                    }.forEach { bookId ->
                        ReaderDataManager.getInstance().deleteHistory(bookId)
                        if (ReaderDataManager.getInstance().isHistoryExist(bookId)) {
                            ErrorReporter.report(bookId.toString())
                        }
                    }

                    callback?.invoke(BridgeHelper.result(0, "删除成功", emptyMap<String, Any>()))
                } else {
                    ToastUtil.show("删除历史记录失败")
                    callback?.invoke(BridgeHelper.result(-1, "删除失败", emptyMap<String, Any>()))
                }
            }

            /**
             * markHistoryDeleted emits either the result of HistorySyncHelper.deleteHistories or
             * the literal true, and this cast relies on that value being a Boolean.
             */
            override fun onNext(t: Any) {
                handleDeleteResult(t as Boolean)
            }

            /**
             * Also receives the "无效的书籍ID列表" error that markHistoryDeleted raises when no id
             * parses, so a request such as ["abc"] shows the failure toast and gets code -1.
             */
            override fun onError(e: Throwable) {
                LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "deleteReadHistory error: ${e.message}")
                ToastUtil.show("删除历史记录失败")
                callback?.invoke(BridgeHelper.result(-1, "删除失败: ${e.message}", emptyMap<String, Any>()))
            }

            /**
             * Left empty because onNext or onError has already answered the callback.
             */
            override fun onComplete() {
            }
        }

        /**
         * Turns the History list from emitReadHistory into the bridge payload on the main thread.
         * It answers exactly once, from onNext or from onError.
         */
        private class QueryReadHistoryObserver(
            private val callback: ((Any?) -> Unit)?
        ) : DisposableObserver<List<History>>() {

            override fun onNext(histories: List<History>) {
                try {
                    // Fields from the cached detail win over the fields stored on the History row.
                    // For example, if the detail name is null and the row's bookName is "X", then
                    // "name" is "X"; if both are null, it is "". contentState defaults to 0 when
                    // no detail is cached.
                    val list = histories.map { history ->
                        val detail = ReaderDataManager.getInstance().getDetail(history.bookId)
                        mapOf(
                            "name" to (detail?.name ?: history.bookName ?: ""),
                            "id" to history.bookId,
                            "cover" to (detail?.cover ?: history.bookCover ?: ""),
                            "chapterId" to history.lastResId,
                            "chapterIndex" to history.readPosition,
                            "contentState" to (detail?.contentState ?: 0)
                        )
                    }
                    val result = mapOf(
                        "list" to list
                    )
                    callback?.invoke(BridgeHelper.result(0, "获取成功", result))
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "queryReadHistory result processing error: ${e.message}")
                    callback?.invoke(BridgeHelper.result(-1, "数据处理失败: ${e.message}", emptyMap<String, Any>()))
                }
            }

            override fun onError(e: Throwable) {
                LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "queryReadHistory error: ${e.message}")
                callback?.invoke(BridgeHelper.result(-1, "查询失败: ${e.message}", emptyMap<String, Any>()))
            }

            override fun onComplete() {
            }
        }

        /**
         * Runs on a computation thread through Observable.create. It emits either one list
         * followed by onComplete, or a single onError, and never both.
         */
        private fun emitReadHistory(limit: Int, emitter: ObservableEmitter<List<History>>) {
            try {
                val histories = ReaderDataManager.getInstance().getRecentHistories(limit)
                emitter.onNext(histories)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }

        /**
         * Clears three separate update markers for one listen record, each with 0 as its third
         * argument. It is called only from updateRecentlyUpdateState, on a BackgroundExecutor
         * thread.
         */
        private fun clearUpdateFlags(entityId: Number, entityType: Int) {
            val id = entityId.toLong()
            ListenRecordManager.getInstance().clearUpdateState(id, entityType, 0)
            ListenRecordManager.getInstance().clearRecentUpdate(id, entityType, 0)
            ListenRecordManager.getInstance().clearNewUpdate(id, entityType, 0)
        }

        /**
         * Runs on a computation thread. Each id that parses is looked up in ReaderDataManager, and
         * only the ids that have a History are marked and sent. For example, ["12", 7, "x"] parses
         * to [12, 7]; if only 12 has history, only that row goes to HistorySyncHelper.
         */
        private fun markHistoryDeleted(list: List<Any>, emitter: ObservableEmitter<Any>) {
            try {
                val ids = list.mapNotNull {
                    when (it) {
                        is Number -> it.toLong()
                        is String -> it.toLongOrNull()
                        else -> null
                    }
                }
                // An empty result can come from a non-empty input, for example when every entry is
                // an unparsable string or a nested object.
                if (ids.isEmpty()) {
                    emitter.onError(Exception("无效的书籍ID列表"))
                    return
                }
                val histories = mutableListOf<History>()
                for (id in ids) {
                    val history = ReaderDataManager.getInstance().getHistory(id)
                    if (history != null) {
                        // The delete mark is set on the History object itself before it is handed
                        // to the sync helper.
                        history.setIsDelete(1)
                        histories.add(history)
                    }
                }
                // When none of the ids has a stored History, no sync call is made and true is
                // emitted, so the observer still removes local rows and reports success.
                val result = if (histories.isNotEmpty()) HistorySyncHelper.deleteHistories(histories) else true
                emitter.onNext(result)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }

        /**
         * Truncates to at most limit items. subList returns a view backed by recentList rather
         * than a copy. For example, 30 items with limit 21 give the first 21, and 10 items give
         * the same list back.
         */
        private fun limitList(limit: Int, recentList: List<SyncRecentListen>): List<SyncRecentListen> {
            return if (recentList.size > limit) recentList.subList(0, limit) else recentList
        }

        /**
         * Changes the given records in place and returns the same list. Only listen types 2 and 4
         * are refreshed, with 2 looked up in ResourceDataCache as 2 and 4 as 1; records whose page
         * model or detail is not cached stay unchanged.
         */
        private fun refreshRecentListenInfo(syncRecentListens: List<SyncRecentListen>): List<SyncRecentListen> {
            syncRecentListens.forEach { recentListen ->
                if (recentListen.entityType == 2 || recentListen.entityType == 4) {
                    val isAudio = recentListen.entityType == 2
                    val entityType = if (isAudio) 2 else 1
                    val pageModel = ResourceDataCache.getPageModel(entityType, recentListen.bookId, 0)
                    if (pageModel != null && pageModel.detail != null) {
                        val detail = pageModel.detail!!
                        // User-specific cover and name override the stored values only when they
                        // are non-empty and different; otherwise the stored values stay.
                        if (!detail.userPropsBookCover.isNullOrEmpty() && detail.userPropsBookCover != recentListen.cover) {
                            recentListen.cover = detail.userPropsBookCover
                        }
                        if (!detail.userPropsBookName.isNullOrEmpty() && detail.userPropsBookName != recentListen.name) {
                            recentListen.name = detail.userPropsBookName
                        }
                        // The else branch fills the short name from detail.shortName only when the
                        // record has no short name of its own. This happens when the user-specific
                        // short name is empty, or equals a short name that is itself empty.
                        if (!detail.userPropsShortBookName.isNullOrEmpty() && detail.userPropsShortBookName != recentListen.shortName) {
                            recentListen.shortName = detail.userPropsShortBookName
                        } else if (recentListen.shortName.isNullOrEmpty()) {
                            recentListen.shortName = detail.shortName
                        }
                    }
                }
            }
            return syncRecentListens
        }

        /**
         * Runs on the main thread as the success handler of the queryAudioBookHistory chain. It
         * filters the records, maps each one to a bridge item and answers the callback exactly
         * once.
         */
        private fun buildAudioBookHistoryResult(
            callback: ((Any?) -> Unit)?,
            isChildMode: Boolean,
            list: List<SyncRecentListen>
        ) {
            try {
                val list2: List<SyncRecentListen> = list.filter {
                    // Drops type 9003 records outside child mode, all type 61 records and records
                    // with updateType 2, the value deleteAudioBookHistory places on records it
                    // sends for deletion. Because filtering happens after limitList, the reply can
                    // hold fewer items than the limit.
                    !((it.entityType == 9003 && !isChildMode) || it.entityType == 61 || it.updateType == 2)
                }
                val audioList = list2.map { item ->
                    val name = if (item.name == null) "" else item.name.toString()
                    // The "_326x326" resize is applied to every cover except those of types 7 and
                    // 9003, whose covers are passed through unchanged and may be null.
                    val cover = if (item.entityType != 7 && item.entityType != 9003) {
                        DensityUtil.resizeImageUrl(if (item.cover == null) "" else item.cover.toString(), "_326x326")
                    } else {
                        item.cover
                    }
                    val shortName = if (item.shortName == null) "" else item.shortName.toString()
                    val announcer = if (item.announcer == null) "" else item.announcer.toString()
                    var tag = ""
                    // Only type 9003 records carry a tag, taken from their first tag's name; blank
                    // or missing names give "".
                    if (item.entityType == 9003) {
                        val tagName = item.tags?.firstOrNull()?.name
                        tag = if (tagName == null || tagName.isBlank()) "" else tagName
                    }
                    mapOf(
                        "id" to item.bookId,
                        "name" to name,
                        "entityType" to when (item.entityType) {
                            7 -> KuiklyBaseEntityType.VIDEO.rawValue
                            4 -> KuiklyBaseEntityType.BOOK.rawValue
                            9003 -> KuiklyBaseEntityType.CHILDREN_RADIO.rawValue
                            else -> KuiklyBaseEntityType.PROGRAMME.rawValue
                        },
                        "cover" to cover,
                        "shortName" to shortName,
                        "state" to item.state,
                        "hideListen" to (item.hideListen == 1),
                        "announcer" to announcer,
                        "sections" to item.sum,
                        "audioId" to item.id,
                        "audioIndex" to item.listpos,
                        "progress" to (item.playpos / 1000.0),
                        "update" to (item.addSum > 0),
                        "source" to item.source,
                        "play" to item.entityPlays,
                        "receiveResourceUpdate" to item.receiveResourceUpdate,
                        "tag" to tag
                    )
                }
                val result = mapOf(
                    "list" to audioList
                )
                callback?.invoke(BridgeHelper.result(0, "获取成功", result))
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "queryAudioBookHistory result processing error: ${e.message}")
                callback?.invoke(BridgeHelper.result(-1, "数据处理失败: ${e.message}", emptyMap<String, Any>()))
            }
        }

        /**
         * The error branch of the queryAudioBookHistory chain. It also receives exceptions thrown
         * by the two map steps, since they run inside the chain.
         */
        private fun handleQueryAudioError(callback: ((Any?) -> Unit)?, e: Throwable) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "queryAudioBookHistory error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "查询失败: ${e.message}", emptyMap<String, Any>()))
        }
    }

    // 查询音乐电台历史记录,以"list"为关键key值的数组返回,limit 默认为50
    private fun queryMusicHistory(s: String?, callback: ((Any?) -> Unit)?) {
        val params = BridgeHelper.parse(s)
        try {
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // Only a value that is already an Int is used; a Long, a Double or a string in the
            // parsed map falls back to 50.
            val limit = params["limit"] as? Int ?: 50
            // The repository call runs inside the launched coroutine, and the callback is invoked
            // only after switching to Dispatchers.Main. The method itself returns before any reply
            // is sent.
            scope().launch {
                val result = MusicRadioRepository.getRecentMusic(limit)
                val mineMusicModel = result?.data
                withContext(Dispatchers.Main) {
                    // An empty or missing result is still answered with code 0, but with an empty
                    // map, so the reply has no "list" and no "total" keys.
                    if (mineMusicModel != null && !mineMusicModel.list.isEmpty()) {
                        val list = mineMusicModel.list.map { item ->
                            mapOf(
                                "songName" to (item.songName ?: ""),
                                "albumName" to (item.albumName ?: ""),
                                "singerMid" to (item.singerMid ?: ""),
                                "favFlag" to (item.favFlag ?: 0),
                                "songMid" to (item.songMid ?: ""),
                                "albumMid" to (item.albumMid ?: ""),
                                "mediaMid" to (item.mediaMid ?: ""),
                                "pic" to (item.pic ?: ""),
                                "singerName" to (item.singerName ?: ""),
                                "trace" to (item.trace ?: ""),
                                "likeFlag" to (item.likeFlag ?: 0),
                                "paymentMod" to (item.paymentMod ?: 0),
                                "favPerm" to (item.favPerm),
                                "radioName" to (item.musicRadioName)
                            )
                        }
                        // "total" is the size of the mapped list and always equals the number of
                        // items in "list".
                        val resultMap = mapOf(
                            "list" to list,
                            "total" to list.size
                        )
                        callback?.invoke(BridgeHelper.result(0, "获取成功", resultMap))
                    } else {
                        LogFactory.getLogger(LogConfig.config).d("HippyMethodProvider", "getRecentlyListenData:获取收音乐听记录数据为空")
                        callback?.invoke(BridgeHelper.result(0, "获取收音乐听记录数据为空", emptyMap<String, Any>()))
                    }
                }
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "queryMusicHistory error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
        }
    }

    // queryReadHistory接口 查询阅读历史记录操作以"list"为关键key值的数组返回,
    // limit 表示返回数量,sync 表示是否同步数据
    private fun queryReadHistory(s: String?, callback: ((Any?) -> Unit)?) {
        val params = BridgeHelper.parse(s)
        try {
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // As with queryMusicHistory, limit is read only when it is an Int, and any other value
            // falls back to 20.
            val limit = (params["limit"] as? Int ?: 20)
            val sync = params["sync"] as? Boolean ?: false
            // The sync request is made on the calling thread before the local query is subscribed.
            if (sync) {
                SyncScheduler.getInstance().sync(false, AccountManager.getUserId())
            }
            // The query runs on a computation thread and is answered on the main thread, so the
            // callback never runs on the caller's stack.
            Observable.create<List<History>> { emitter ->
                emitReadHistory(limit, emitter)
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QueryReadHistoryObserver(callback))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "queryReadHistory error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
        }
    }


    /**
     * 修改听书历史记录的隐藏收听开关状态
     *
     * @param s       参数字符串，格式为:
     *                {
     *                    "list": [
     *                          {
     *                              "id": 158649024888,     // 必选 Long 实体ID
     *                              "type": 2,             // Int 实体类型(2:节目;4:书籍),缺省为4
     *                              "hideListen": false     // boolean [true(隐藏),false(展示)]
     *                          }
     *                    ]
     *                }
     * @param callback 回调函数，返回格式为：
     *                {
     *                    "successCount": 1,
     *                    "failCount": 0,
     *                    "totalCount": 1
     *                }
     */

    private fun updateAudioBookHistoryHideListen(s: String?, callback: ((Any?) -> Unit)?) {
        try {
            val params = BridgeHelper.parse(s)
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // The cast is unchecked. Entries that are not string-keyed maps pass this line and
            // fail only when their fields are read inside the coroutine.
            val list = params["list"] as? List<Map<String, Any>>
            if (list == null || list.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数错误：list不能为空", emptyMap<String, Any>()))
                return
            }
            // Items are processed one after another inside a single coroutine. A server call for
            // one item finishes before the next item starts, and every skip path adds to
            // failCount.
            scope().launch {
                var successCount = 0
                var failCount = 0
                val totalCount = list.size
                for (item in list) {
                    val entityId = parseEntityId(item["id"])
                    val entityType = parseEntityType(item["type"])
                    // Only a Boolean or a string equal to "true", ignoring case, hides the record.
                    // Any other value, including a missing field, gives false and therefore
                    // un-hides it.
                    val hideListen = when (val hl = item["hideListen"]) {
                        is Boolean -> hl
                        is String -> hl.toBoolean()
                        else -> false
                    }
                    // parseEntityId returns 0 for ids it cannot read, so this check also rejects
                    // malformed ids.
                    if (entityId <= 0) {
                        failCount++
                        continue
                    }
                    try {
                        // The record must already exist locally under the requested id and type.
                        // An unknown pair counts as a failure and makes no server call.
                        val recentListen = ListenRecordManager.getInstance().getListen(entityId, entityType)
                        if (recentListen == null) {
                            failCount++
                            continue
                        }
                        val flag = if (hideListen) 1 else 0
                        // The server selector comes from the stored record's entityType, not from
                        // the requested type: 2 for programmes and 1 otherwise.
                        val isSbServer = if (recentListen.entityType == 2) 2 else 1
                        val result = PhoneAccountServer.updateHideListen(isSbServer, recentListen.bookId, flag, 7)
                        // A null reply or a non-zero status leaves local data untouched for this
                        // item, so local state changes only after the server accepted it.
                        if (result == null || result.status != 0) {
                            failCount++
                            LogFactory.getLogger(LogConfig.config).e(
                                "HistoryPlugin",
                                "updateAudioBookHistoryHideListen server error for id: $entityId, status: ${result?.status}"
                            )
                            continue
                        }

                        // The new value goes in the fourth argument with -1 in the third.
                        // updateAudioBookHistoryReceiveUpdate uses the opposite slots: its value
                        // third and -1 fourth.
                        ListenRecordManager.getInstance().updateListenFlags(
                            recentListen.bookId, recentListen.entityType, -1, flag
                        )
                        // Here the detail cache key is 2 for programmes and 0 for everything else,
                        // unlike the 2-or-1 mapping used for ResourceDataCache.
                        val cacheType = if (recentListen.entityType == 2) 2 else 0
                        val detailCache = ListenRecordManager.getInstance().getDetailCache(cacheType, recentListen.bookId)
                        if (detailCache != null) {
                            // Book details are parsed as ResourceDetail, and programme details are
                            // parsed with parseSbProgram and changed on their ablumn object. Other
                            // types keep their content, but the cache entry is still saved.
                            if (recentListen.entityType == 4) {
                                val detail = ProgramDetailParser.parse(detailCache, ResourceDetail::class.java)
                                if (detail != null) {
                                    detail.hideListen = flag
                                    val newContent = o40.a_2().c(detail)
                                    detailCache.setContent(newContent)
                                }
                            } else if (recentListen.entityType == 2) {
                                val detail = ProgramDetailParser.parseSbProgram(detailCache)
                                if (detail != null && detail.ablumn != null) {
                                    detail.ablumn?.hideListen = flag
                                    val newContent = o40.a_2().c(detail)
                                    detailCache.setContent(newContent)
                                }
                            }
                            ListenRecordManager.getInstance().saveDetailCache(detailCache)
                        }

                        // Sets the flag on the object returned by getListen as well, so code
                        // holding that instance sees the new value.
                        recentListen.hideListen = flag
                        successCount++
                        LogFactory.getLogger(LogConfig.config).d(
                            "HistoryPlugin", "updateAudioBookHistoryHideListen success for id: $entityId, opType: $flag"
                        )
                    } catch (e: Exception) {
                        LogFactory.getLogger(LogConfig.config).e(
                            "HistoryPlugin", "updateAudioBookHistoryHideListen item error: ${e.message}"
                        )
                        failCount++
                    }
                }
                withContext(Dispatchers.Main) {
                    val resultMap = mapOf(
                        "successCount" to successCount,
                        "failCount" to failCount,
                        "totalCount" to totalCount
                    )
                    // Code 0 means at least one item succeeded. For example, three items with one
                    // success reply code 0 with successCount 1 and failCount 2.
                    if (successCount > 0) {
                        callback?.invoke(BridgeHelper.result(0, "批量更新完成", resultMap))
                    } else {
                        callback?.invoke(BridgeHelper.result(-1, "批量更新失败", resultMap))
                    }
                }
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "updateAudioBookHistoryHideListen error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败: ${e.message}", emptyMap<String, Any>()))
        }
    }

    private fun updateRecentlyUpdateState(s: String?, callback: ((Any?) -> Unit)?) {
        val params = BridgeHelper.parse(s)
        try {
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // entityType is a bridge raw value. BOOK maps to internal type 4, and every other
            // value, including a missing one, maps to 2.
            val entityTypeValue = (params["entityType"] as? Int ?: 0)
            // A missing or non-numeric entityId becomes 0L and is still passed on to
            // clearUpdateFlags.
            val entityIdValue: Number = params["entityId"] as? Number ?: 0L
            var realEntityType = 2
            when(entityTypeValue) {
                KuiklyBaseEntityType.BOOK.rawValue -> {
                    realEntityType = 4
                }
                KuiklyBaseEntityType.PROGRAMME.rawValue -> {
                    realEntityType = 2
                }
                else -> {
                    realEntityType = 2
                }
            }

            // The three clears run on a background thread.
            BackgroundExecutor.getInstance().execute(Runnable {
                clearUpdateFlags(entityIdValue, realEntityType)
            })
            // The refresh event is posted right after the clears are scheduled, without waiting
            // for them to run.
            EventBus.getDefault().post(RecentListenRefreshEvent(0))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "updateRecentlyUpdateState error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败: ${e.message}", emptyMap<String, Any>()))
        }
    }


    /**
     * 修改听书历史记录的接收更新开关状态,
     * 参数：
     * @param s       参数字符串，格式为:
     *                {
     *                    "list": [
     *                        {
     *                            "id": 158649024888,     // 必选 Long 实体ID
     *                            "type": 2,             // Int 实体类型(2:节目;4:书籍),缺省为4
     *                            "receiveUpdate": false  // Boolean 接收更新开关(true开启,false关闭)
     *                        }
     *                    ]
     *                }
     *
     * @param callback 回调函数，返回格式为：
     *                {
     *                    "success": true,
     *                    "totalCount": 1,
     *                    "successCount": 1,
     *                    "failCount": 0
     *                }
     * errMsg字段返回：
     *  "参数解析失败" | "参数格式错误：缺少list字段或list为空" | "批量更新完成" | "批量更新失败"
     */
    private fun updateAudioBookHistoryReceiveUpdate(s: String?, callback: ((Any?) -> Unit)?) {
        try {
            val params = BridgeHelper.parse(s)
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }

            val list = params["list"] as? List<Any>
            if (list == null || list.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数格式错误：缺少list字段或list为空", emptyMap<String, Any>()))
                return
            }

            scope().launch {
                var successCount = 0
                var failCount = 0
                val totalCount = list.size

                val configList = mutableListOf<EditUserNotifyConfig>()
                val configDataMap = mutableListOf<Triple<Long, Int, Int>>() // id, type, opType

                for (item in list) {
                    // An entry that is not a map counts as one failure and is skipped.
                    val itemMap = item as? Map<String, Any> ?: run {
                        failCount++
                        continue
                    }

                    val id = parseEntityId(itemMap["id"])
                    val type = parseEntityType(itemMap["type"])
                    // Converted straight to the 0/1 opType: true or "true" (any case) gives 1, and
                    // any other value gives 0.
                    val receiveUpdate = when (val ru = itemMap["receiveUpdate"]) {
                        is Boolean -> if (ru) 1 else 0
                        is String -> if (ru.toBoolean()) 1 else 0
                        else -> 0
                    }

                    if (id <= 0) {
                        failCount++
                        continue
                    }

                    try {
                        // Only ids with a local record join the batch. Missing records count as
                        // failures before any server call.
                        val recentListen = ListenRecordManager.getInstance().getListen(id, type)
                        if (recentListen == null) {
                            failCount++
                            continue
                        }

                        // Notification configs use 2 for programmes and 1 for every other type.
                        val theType = if (type == 2) 2 else 1

                        val config = EditUserNotifyConfig().apply {
                            opType = receiveUpdate
                            switchType = 4
                            entityId = id
                            entityType = theType
                        }
                        configList.add(config)
                        // Keeps the requested type, not the stored record's type, because the
                        // local updates below look up the record and the cache with it.
                        configDataMap.add(Triple(id, type, receiveUpdate))
                    } catch (e: Exception) {
                        LogFactory.getLogger(LogConfig.config).e(
                            "HistoryPlugin", "updateAudioBookHistoryReceiveUpdate item parse error: ${e.message}"
                        )
                        failCount++
                    }
                }

                // All collected items go to the server in one call, so they succeed or fail
                // together at that step.
                if (configList.isNotEmpty()) {
                    try {
                        // Local flags change only after the server took the whole list.
                        val result = PhoneAccountServer.syncEarnNotifyConfigEdit(configList)
                        if (result == null || result.status != 0) {
                            throw IllegalStateException("syncEarnNotifyConfigEdit status: ${result?.status}")
                        }
                        // Each local update has its own try. A failure on one id after the server
                        // accepted the batch counts only that id as failed.
                        for ((id, type, opType) in configDataMap) {
                            try {
                                ListenRecordManager.getInstance().updateListenFlags(
                                    id, type, opType, -1
                                )
                                // Uses the same cache key rule as the hide-listen update: 2 for
                                // programmes and 0 otherwise.
                                val cacheType = if (type == 2) 2 else 0
                                val detailCache = ListenRecordManager.getInstance().getDetailCache(cacheType, id)
                                if (detailCache != null) {
                                    if (type == 4) {
                                        // 书籍类型
                                        val detail = ProgramDetailParser.parse(detailCache, ResourceDetail::class.java)
                                        if (detail != null) {
                                            detail.receiveResourceUpdate = opType
                                            val newContent = o40.a_2().c(detail)
                                            detailCache.setContent(newContent)
                                        }
                                    } else if (type == 2) {
                                        // 节目类型
                                        val detail = ProgramDetailParser.parseSbProgram(detailCache)
                                        if (detail != null && detail.ablumn != null) {
                                            detail.ablumn?.receiveResourceUpdate = opType
                                            val newContent = o40.a_2().c(detail)
                                            detailCache.setContent(newContent)
                                        }
                                    }
                                    ListenRecordManager.getInstance().saveDetailCache(detailCache)
                                }
                                // The record is read again here, and a null result still counts as
                                // a success because the server and flag updates have already been
                                // made.
                                val listen = ListenRecordManager.getInstance().getListen(id, type)
                                listen?.receiveResourceUpdate = opType
                                successCount++
                                LogFactory.getLogger(LogConfig.config).d(
                                    "HistoryPlugin",
                                    "updateAudioBookHistoryReceiveUpdate success for id: $id, opType: $opType"
                                )
                            } catch (e: Exception) {
                                LogFactory.getLogger(LogConfig.config).e(
                                    "HistoryPlugin",
                                    "updateAudioBookHistoryReceiveUpdate local update error for id: $id, ${e.message}"
                                )
                                failCount++
                            }
                        }
                        LogFactory.getLogger(LogConfig.config).d(
                            "HistoryPlugin",
                            "updateAudioBookHistoryReceiveUpdate batch success, total: ${configList.size}"
                        )
                    } catch (e: Exception) {
                        LogFactory.getLogger(LogConfig.config).e(
                            "HistoryPlugin",
                            "updateAudioBookHistoryReceiveUpdate batch call error: ${e.message}"
                        )
                        // On a server failure every collected item counts as failed. For example,
                        // three collected items plus one invalid id give failCount 4 and
                        // successCount 0.
                        failCount += configList.size
                    }
                }

                // Code 0 and success true mean at least one item succeeded. Partial failure is
                // visible only in successCount and failCount.
                withContext(Dispatchers.Main) {
                    callback?.invoke(BridgeHelper.result(
                        if (successCount > 0) 0 else -1,
                        if (successCount > 0) "批量更新完成" else "批量更新失败",
                        mutableMapOf(
                            "success" to (successCount > 0),
                            "totalCount" to totalCount,
                            "successCount" to successCount,
                            "failCount" to failCount
                        )
                    ))
                }
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "updateAudioBookHistoryReceiveUpdate error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
        }
    }

    private fun deleteMusicHistory(s: String?, callback: ((Any?) -> Unit)?) {
        val params = BridgeHelper.parse(s)
        try {
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // A missing or non-list "list" becomes an empty list, which is still passed to
            // MusicRecentDao.delete.
            var list = params["list"] as? List<Any> ?: emptyList()

            MusicRecentDao.delete(list)
            // Runs on the calling thread, and code 0 is sent as soon as MusicRecentDao.delete
            // returns.
            callback?.invoke(BridgeHelper.result(0, "删除成功", emptyMap<String, Any>()))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "deleteCreateListen error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "删除失败: ${e.message}", emptyMap<String, Any>()))
        }
    }

    // 删除听书历史记录操作接口"list"关键key不能为空,列表项包含id和type
    private fun deleteAudioBookHistory(s: String?, callback: ((Any?) -> Unit)?) {
        try {
            val params = BridgeHelper.parse(s)
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // Declared var because it is replaced by the filtered list when something is playing.
            var list = params["list"] as? List<Any>
            if (list == null || list.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数错误：list不能为空", mutableMapOf()))
                return
            }

            // The filter runs only while the player reports playing and there is a current
            // chapter; otherwise every entry goes through.
            val player = PlayerManager.getInstance().getController()
            val chapter = PlayingChapterHolder.getPlayingChapter()
            if (chapter != null && player.isPlaying) {
                val parentId = chapter.parentId
                val childrenRadioExoInfo = chapter.childrenRadioExoInfo
                val childMode = (childrenRadioExoInfo != null)
                // radioId is 0 outside child mode, but it is compared only when childMode is true.
                val radioId = if (childrenRadioExoInfo != null) childrenRadioExoInfo.radioId else 0L
                // 正在播放的内容不允许删除
                var newlist = list.filter { item ->
                    val map = item as Map<String, Any>
                    val entityId = parseEntityId(map["id"])
                    val entityType = parseEntityType(map["type"])
                    if (entityType == KuiklyBaseEntityType.CHILDREN_RADIO.rawValue) {
                        !childMode || entityId != radioId
                    } else {
                        childMode || entityId != parentId
                    }
                }
                if (newlist.size < list.size) {
                    ToastUtil.show("播放中的书籍无法删除")
                }
                list = newlist
            }
            val syncRecentListens = mutableListOf<SyncRecentListen>()
            // Entries whose id parses to 0 or less are skipped here without being counted.
            for (item in list) {
                val map = item as Map<String, Any>
                val id = parseEntityId(map["id"])
                val type = parseEntityType(map["type"])
                if (id <= 0) continue
                val recentListen = SyncRecentListen()
                recentListen.bookId = id
                // Bridge types are converted to internal listen types, the reverse of the mapping
                // in buildAudioBookHistoryResult.
                recentListen.entityType = when(type) {
                    KuiklyBaseEntityType.VIDEO.rawValue -> 7 // 视频
                    KuiklyBaseEntityType.CHILDREN_RADIO.rawValue -> 9003 // 儿童电台
                    KuiklyBaseEntityType.BOOK.rawValue -> 4 // 书籍
                    else -> 2 // 节目
                }
                // updateType 2 is the value that buildAudioBookHistoryResult filters out of query
                // results.
                recentListen.updateType = 2
                syncRecentListens.add(recentListen)
            }
            // The list can be empty here even though the request was not, for example when every
            // entry was the playing item or had an invalid id.
            if (syncRecentListens.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "没有有效的删除项", mutableMapOf()))
                return
            }


            scope().launch {
                try {

                    // 调用删除接口
                    val result = RecentListenServer.delete(syncRecentListens)

                    withContext(Dispatchers.Main) {
                        // Local records are removed only when the server reports status 0.
                        // Otherwise each one is set to state 2 through updateListenState and stays
                        // stored.
                        val success = result != null && result.status == 0
                        var deletedCount = 0
                        // 接口成功则删除本地记录,否则标记为待删除
                        for (syncRecentListen in syncRecentListens) {
                            try {
                                if (success) {
                                    ListenRecordManager.getInstance().deleteListen(
                                        syncRecentListen.bookId,
                                        syncRecentListen.entityType
                                    )
                                } else {
                                    ListenRecordManager.getInstance().updateListenState(
                                        syncRecentListen.bookId,
                                        syncRecentListen.entityType,
                                        2
                                    )
                                }
                                // deletedCount counts records handled locally in either branch; it
                                // appears only in the log line below.
                                deletedCount++
                            } catch (e: Exception) {
                                LogFactory.getLogger(LogConfig.config)
                                    .e(
                                        "HistoryPlugin",
                                        "处理删除记录失败 id=${syncRecentListen.bookId}, type=${syncRecentListen.entityType}: ${e.message}"
                                    )
                            }
                        }
                        EventBus.getDefault().post(RecentListenRefreshEvent(0))
                        // "deleteCount" reports how many records were sent to the server, not
                        // deletedCount, and the code is 0 whether the server delete succeeded or
                        // not.
                        callback?.invoke(BridgeHelper.result(
                            0,
                            "删除完成",
                            mutableMapOf(
                                "deleteCount" to syncRecentListens.size
                            )
                        ))
                        LogFactory.getLogger(LogConfig.config)
                            .d(
                                "HistoryPlugin",
                                "deleteAudioBookHistory completed: success=$success, deletedCount=$deletedCount"
                            )
                    }
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "deleteAudioBookHistory background error: ${e.message}")
                }
            }

        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "deleteAudioBookHistory error: ${e.message}")
            // -1001 matches the internal-error code used by call(), while the other early exits in
            // this method use -1.
            callback?.invoke(BridgeHelper.result(-1001, "删除失败: ${e.message}", mutableMapOf()))
        }
    }


    // 删除历史记录操作接口"list"关键key不能为空,列表中以id保存
    private fun deleteReadHistory(s: String?, callback: ((Any?) -> Unit)?) {
        val params = BridgeHelper.parse(s)
        try {
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // A missing "list" becomes an empty list and is answered with "删除列表为空".
            val list = params["list"] as? List<Any> ?: emptyList()
            if (list.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "删除列表为空", emptyMap<String, Any>()))
                return
            }
            // markHistoryDeleted runs on a computation thread, and DeleteReadHistoryObserver
            // answers on the main thread with the original raw list.
            Observable.create<Any> { emitter ->
                markHistoryDeleted(list, emitter)
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteReadHistoryObserver(list, callback))
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "deleteReadHistory error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
        }
    }


    /**
     * Lists the same nine method names that call() dispatches, so the two lists must change
     * together.
     */
    fun getSupportedMethods(): List<String> {
        return listOf(
            "queryAudioBookHistory",
            "queryMusicHistory",
            "queryReadHistory",
            "deleteAudioBookHistory",
            "deleteMusicHistory",
            "deleteReadHistory",
            "updateAudioBookHistoryReceiveUpdate",
            "updateAudioBookHistoryHideListen",
            "updateRecentlyUpdateState"
        )
    }

    /**
     * Always returns null; every answer goes through the callback. An unknown method name does
     * nothing and never invokes the callback.
     */
    override fun call(
        context: b_2,
        method: String,
        param: String?,
        callback: ((Any?) -> Unit)?
    ): Any? {
        try {
            when (method) {
                "queryAudioBookHistory" -> queryAudioBookHistory(param, callback)
                "deleteAudioBookHistory" -> deleteAudioBookHistory(param, callback)
                "updateAudioBookHistoryHideListen" -> updateAudioBookHistoryHideListen(param, callback)
                "updateRecentlyUpdateState" -> updateRecentlyUpdateState(param, callback)
                "queryReadHistory" -> queryReadHistory(param, callback)
                "deleteReadHistory" -> deleteReadHistory(param, callback)
                "queryMusicHistory" -> queryMusicHistory(param, callback)
                "deleteMusicHistory" -> deleteMusicHistory(param, callback)
                "updateAudioBookHistoryReceiveUpdate" -> updateAudioBookHistoryReceiveUpdate(param, callback)
                else -> {}
            }
        } catch (e: Exception) {
            // Most handlers catch their own exceptions, so this mainly covers failures that escape
            // a handler before its own try or outside it.
            LogFactory.getLogger(LogConfig.config).e("HistoryPlugin", "Error in invoke: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1001, "Internal error: ${e.message}", LinkedHashMap<String, Any?>()))
        }
        return null
    }

    /**
     * 查询听书历史记录,limit 表示返回数量,sync 表示是否同步数据
     * @param s
     * @param callback
     */
    private fun queryAudioBookHistory(s: String?, callback: ((Any?) -> Unit)?) {
        val params = BridgeHelper.parse(s)
        try {
            if (params == null || params.isEmpty()) {
                callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
                return
            }
            // Child mode is read once on the calling thread and captured for the filter applied
            // later in buildAudioBookHistoryResult.
            val isChildMode = ChildModeUtils.isChildMode()
            // One more record than requested is kept before filtering. For example, the default 20
            // keeps 21 records, and a non-Int limit also falls back to 20 + 1.
            val limit = (params["limit"] as? Int ?: 20) + 1
            val sync = params["sync"] as? Boolean ?: false


            // With sync the remote list is requested with the referId stored under
            // "sync_recent_referId", defaulting to "". Without sync only the local list is read.
            val observable = if (sync) {
                SyncRecentListenServer.getRecentListens(AccountManager.getString("sync_recent_referId", ""))
            } else {
                LocalRecentListenServer.getRecentListens()
            }

            // observeOn comes before both map steps, so truncating and refreshing from
            // ResourceDataCache run on the main thread, and only the source runs on a computation
            // thread.
            observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map { list -> limitList(limit, list) }
                .map { list -> refreshRecentListenInfo(list) }
                .subscribe({ list ->
                    buildAudioBookHistoryResult(callback, isChildMode, list)
                }, { e ->
                    handleQueryAudioError(callback, e)
                })
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.config)
                .e("HistoryPlugin", "queryAudioBookHistory error: ${e.message}")
            callback?.invoke(BridgeHelper.result(-1, "参数解析失败", emptyMap<String, Any>()))
        }
    }

    /**
     * Adds nothing beyond the KuiklyPlugin default, since this class holds no state to release.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
