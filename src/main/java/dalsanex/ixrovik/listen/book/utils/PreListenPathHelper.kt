/*
 * Prefetches playback URLs for the chapters ahead of the current one in the player queue, stores
 * them as JSON per entity in the local database, and serves them back re-signed when getCachedPath
 * is called. onChapterChanged is the entry point: it skips radio items and repeated chapters,
 * takes the queue from the current item, fetches one more page for books whose remaining queue is
 * short, trims the list to preCount and runs fetchPrefetchPaths. fetchPrefetchPaths requests only
 * chapters that have no cached path. If the batch response has status 118 and the user is logged
 * in, a picture captcha is shown, and once a ticket is verified the same list is prefetched again.
 * All state lives in this singleton, and loadPrefetchConfig must run first or prefetching stays
 * off.
 */
package dalsanex.ixrovik.listen.book.utils

import android.app.Activity
import android.content.Context
import android.net.Uri

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ActivityHelper
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.bug.NativeBug
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.book.data.BatchEntityPathData
import dalsanex.ixrovik.listen.book.data.BatchEntityPathMobInfo
import dalsanex.ixrovik.listen.book.data.ListenEntityPath
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.common.DatabaseHelper
import dalsanex.ixrovik.listen.mediaplayer.model.PreListenPathCacheData
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.paylib.picverify.PicVerifyUtil
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.XlogerWrapper

import com.google.gson.reflect.TypeToken

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import jsonutil.JsonHelper

import kotlin.jvm.JvmStatic

import util.ParamConverter

import zo.n_2
import zo.o_2

object PreListenPathHelper {

    /** 是否开启预加载开关，从配置参数中读取 */
    private var prefetchEnabled = false

    /** 上一次预加载时的章节标识 */
    private var mLastChapterKey: String? = null

    /**
     * Holds the captcha LiveData observer that is currently registered, so the next registration
     * can remove it first and a callback can tell whether it has already been removed.
     */
    private var picVerifyObserver: Observer<CallCaptchaData>? = null

    /**
     * Receives the subscriptions of the page request and of the prefetch chain; onChapterChanged
     * calls disposables.e() on it before starting each new prefetch.
     */
    private val disposables = CompositeDisposable()

    /** 日志过滤标签 */
    private const val logTag = "prePath==="

    /** 每次预加载的章节数量，默认为10 */
    private var preCount = 10

    /**
     * 章节切换时调用，检查是否需要预加载地址
     */
    fun <T> onChapterChanged(currentMusic: MusicItem<T>?, chapterItem: ResourceChapterItem?) {
        // Both the config switch and non-null arguments are required; with the default false
        // switch nothing happens until loadPrefetchConfig enables it.
        if (!prefetchEnabled) return
        if (currentMusic == null || chapterItem == null) return
        if (!isPrefetchable(chapterItem)) return
        // The key is stored before any request runs, so a prefetch that fails is not retried until
        // a different chapter arrives.
        val chapterKey = buildChapterKey(chapterItem)
        if (chapterKey == mLastChapterKey) {
            log("章节未发生变化")
            return
        }
        log("章节切换，预加载地址")
        mLastChapterKey = chapterKey
        disposables.e()
        prefetchNextPages(currentMusic, chapterItem)
    }

    private fun <T> prefetchNextPages(currentMusic: MusicItem<T>, chapterItem: ResourceChapterItem) {
        // 播放队列为空或找不到当前章节时直接返回
        val queue = getPlayingQueueFrom(currentMusic) ?: return
        // The queue slice starts at the current item, so the current chapter is counted.
        // Non-chapter entries are dropped.
        val mChapterList = filterResourceChapters(queue)
        // Only books (parentType 0) page ahead. For example, with 4 chapters left and preCount 10,
        // page pageNum + 1 is requested, and its chapters are appended before trimming.
        if (chapterItem.parentType == 0 && mChapterList.size < preCount) {
            // 书籍类型,且书籍章节数量不够，请求下一页
            log("书籍章节数量不够，需要翻页mChapterList.size=${mChapterList.size},mPreCount=${preCount}")
            val pageNum = chapterItem.pageNum + 1
            disposables.c(ServerInterfaceManager.getChapterMusicItems(chapterItem, pageNum, 0)
                .e0(PrefetchNextPageObserver(mChapterList, chapterItem)))
        } else {
            // 非书籍，或者书籍章节数量足够，直接预加载
            log("章节数量足够，不需要翻页mChapterList.size=${mChapterList.size},mPreCount=${preCount}")
            // Radio-free non-book items with a short queue are prefetched as they are; a longer
            // list is cut to preCount.
            prefetchChapters(chapterItem, limitChapterList(mChapterList))
        }
    }

    /**
     * 预加载章节列表的播放地址并保存到缓存
     */
    private fun prefetchChapters(currentChapterItem: ResourceChapterItem, chapterList: List<ResourceChapterItem>) {
        // The lambda passed to v is the only point where emitted data reaches savePathCache; the
        // observer below ignores every result and error.
        disposables.c(n_2.j<PreListenPathCacheData> { emitter ->
            fetchPrefetchPaths(chapterList, currentChapterItem, emitter)
        }
        .v { pathData -> savePathCache(pathData) }
        .d0(kp.a_2.c())
        .e0(object : DisposableObserver<PreListenPathCacheData>() {
            override fun onNext(pathData: PreListenPathCacheData) {}
            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        }))
    }

    /**
     * Handles the next-page response: its chapters are appended to the list built from the current
     * queue, and the combined list is trimmed and prefetched. A null list stops it silently.
     */
    private class PrefetchNextPageObserver(
        private val mChapterList: MutableList<ResourceChapterItem>?,
        private val item: ResourceChapterItem
    ) : DisposableObserver<List<MusicItem<*>>>() {
        override fun onNext(mNextPageList: List<MusicItem<*>>) {
            log("翻页成功")
            val mChapterList = mChapterList ?: return
            mChapterList.addAll(filterResourceChapters(mNextPageList))
            log("翻页成功mChapterList.size=${mChapterList.size},mPreCount=${preCount}")
            prefetchChapters(item, limitChapterList(mChapterList))
        }
        override fun onComplete(){}
        /**
         * A failed page request is only logged, so no prefetch runs for that chapter change.
         */
        override fun onError(e: Throwable){
            log("翻页失败")
        }
    }

    /**
     * 根据预加载配置截取章节列表
     */
    private fun limitChapterList(chapterList: List<ResourceChapterItem>): List<ResourceChapterItem> {
        // 根据动态配置 param_play_url_prefetch.section 优先预加载的数量
        return if (chapterList.size > preCount) chapterList.subList(0, preCount) else chapterList
    }

    /**
     * 获取当前播放队列中从指定章节到结尾的列表
     */
    private fun <T> getPlayingQueueFrom(currentMusic: MusicItem<T>?): List<MusicItem<*>>? {
        // 通过播放器控制器获取播放列表
        val playerController = PlayerManager.getInstance().getPlayerController()
        // A missing controller and an empty list both give null, which ends the prefetch.
        val playingQueue = playerController?.getPlayList()
        if (playingQueue.isNullOrEmpty()) {
            return null
        }
        // indexOf relies on equality of MusicItem; an item not in the queue gives -1 and so null.
        val currentIndex = playingQueue.indexOf(currentMusic as MusicItem<*>?)
        if (currentIndex == -1) {
            return null
        }
        // 从当前章节开始截取
        return playingQueue.subList(currentIndex, playingQueue.size)
    }

    /**
     * 从播放队列中过滤出ResourceChapterItem列表
     */
    private fun filterResourceChapters(playingQueue: List<MusicItem<*>?>): MutableList<ResourceChapterItem> {
        val mChapterList = mutableListOf<ResourceChapterItem>()
        for (playingQueueMusic in playingQueue) {
            // Null entries and items whose data is not a ResourceChapterItem are skipped, and the
            // queue order is kept.
            val resourceChapterItem = playingQueueMusic?.data
            if (resourceChapterItem is ResourceChapterItem) {
                mChapterList.add(resourceChapterItem)
            }
        }
        return mChapterList
    }

    /**
     * 生成章节唯一标识，用于判断章节是否切换
     */
    private fun buildChapterKey(chapterItem: ResourceChapterItem): String {
        // Example: parentType 0, parentId 42, section 1, chapterId 7 gives "0_42_1_7". Every one
        // of the four fields must match for a chapter to count as unchanged.
        return "${chapterItem.parentType}_${chapterItem.parentId}_${chapterItem.chapterSection}_${chapterItem.chapterId}"
    }

    /**
     * 获取章节实体类型，书籍返回1，其他返回2
     */
    private fun getEntityType(chapterItem: ResourceChapterItem): Int {
        // The same mapping picks the cache row and the batch request type, so cached and fetched
        // paths for a book are both stored under entity type 1.
        return if (chapterItem.parentType == 0) 1 else 2
    }

    /**
     * 生成章节标识字符串，格式：chapterSection_chapterId
     */
    private fun buildChapterId(chapterItem: ResourceChapterItem): String {
        // Example: section 1, chapterId 8 gives "1_8". fetchPrefetchPaths joins these with commas.
        return "${chapterItem.chapterSection}_${chapterItem.chapterId}"
    }

    /**
     * 从缓存列表中查找指定章节的地址缓存
     */
    private fun findCachedPath(
        pathCacheList: List<ListenEntityPath>?,
        chapterId: Long,
        chapterSection: Int
    ): ListenEntityPath? {
        if (pathCacheList == null) return null
        // A chapter matches only when both id and section are equal. The first match wins if
        // duplicates exist.
        return pathCacheList.firstOrNull {
            it.id == chapterId && it.section == chapterSection
        }
    }

    /**
     * 对缓存的播放地址重新签名，更新签名时间
     */
    private fun refreshPathSignature(path: ListenEntityPath) {
        log("存在地址缓存，更新过期时间，重新签名前:${path.path}")
        // The path object is changed in place, and getCachedPath returns that object to its
        // caller.
        val playUrlOriOld = path.path
        if (StringUtil.isNotEmpty(playUrlOriOld)) {
            val builder = Uri.parse(playUrlOriOld)
            val lrid = builder.getQueryParameter("lrid")
            val urlPath = builder.path
            val uid = builder.getQueryParameter("uid")
            val res = builder.getQueryParameter("res")
            val fromTag = builder.getQueryParameter("fromTag")
            val ttl = builder.getQueryParameter("ttl")
            val oldvkey = builder.getQueryParameter("vkey")
            val ct = builder.getQueryParameter("ct")
            // All eight parts are needed either as signing input or as text to replace. If any one
            // is missing, the URL is left unchanged.
            if (lrid.isNullOrEmpty() || urlPath.isNullOrEmpty() || uid.isNullOrEmpty() || res.isNullOrEmpty()
                || fromTag.isNullOrEmpty() || ttl.isNullOrEmpty() || oldvkey.isNullOrEmpty() || ct.isNullOrEmpty()) {
                log("重签名异常，字段异常")
                return
            }

            // 重新签名，签名结果写入字节数组
            val signedMetadata = ByteArray(256)
            val timestamp = System.currentTimeMillis()
            NativeBug.crashLog(lrid, urlPath, ParamConverter.convert(uid), ParamConverter.convert(res),
                ParamConverter.convert(fromTag), ParamConverter.convert(ttl), signedMetadata, 256, timestamp)
            // 去掉签名结果末尾的空字符
            val extractedSign = String(signedMetadata).trimEnd('\u0000')
            // An all-NUL buffer trims to empty, and the URL is then left unchanged.
            if (extractedSign.isEmpty()) {
                log("重签名异常，签名异常")
                return
            }

            // 更新URL参数
            val updatedUrl = playUrlOriOld.replace(
                "ct=$ct",
                "ct=$timestamp"
            ).replace(
                "vkey=$oldvkey",
                "vkey=$extractedSign"
            )
            // The scTag=1 marker is appended after each re-sign; nothing here removes an earlier
            // one.
            path.path = "$updatedUrl&scTag=1"
            // 更新服务器时间
            path.serverTime = timestamp
            log("存在地址缓存，更新过期时间，重新签名后:${path.path}")
        }
    }

    /**
     * 获取章节的缓存播放地址
     * 存在缓存时重新签名后返回，否则返回null
     */
    fun getCachedPath(chapterItem: ResourceChapterItem?): ListenEntityPath? {
        if (!prefetchEnabled) return null
        if (chapterItem == null) return null

        // 检查当前章节类型是否支持预加载获取音频地址，排除电台类型（普通电台，音乐电台）
        val isPreload = isPrefetchable(chapterItem)
        // Radio and music-radio chapters never get a cached path, which matches what
        // onChapterChanged refuses to prefetch.
        if (!isPreload) return null
        val entityType = getEntityType(chapterItem)
        log(
            "取地址接口失败，获取缓存地址，" +
                    "mEntityType=$entityType|mEntityId=${chapterItem.parentId}" +
                    "|mChapterId=${chapterItem.chapterId}|mSection=${chapterItem.chapterSection}"
        )
        // 从缓存中查找预加载的播放地址
        val pathCacheList = loadCachedPaths(entityType, chapterItem.parentId)
        val cachedPath = findCachedPath(pathCacheList, chapterItem.chapterId, chapterItem.chapterSection)
        if (cachedPath == null) {
            log("缓存为空")
        }
        // 存在地址缓存，更新过期时间，重新签名
        if (cachedPath != null) {
            // The re-signed URL and serverTime exist only on the returned object; nothing here
            // writes them back to the database.
            refreshPathSignature(cachedPath)
        }
        return cachedPath
    }

    /**
     * 加载缓存的播放地址列表
     */
    private fun loadCachedPaths(mEntityType: Int, mEntityId: Long): List<ListenEntityPath>? {
        // A null row and empty JSON both give null. Parsing uses a Gson TypeToken so the list
        // element type is kept.
        val cacheData = DatabaseHelper.getInstance().queryPreListenPathCache(mEntityType, mEntityId)
        if (StringUtil.isNotEmpty(cacheData?.pathGsonData)) {
            return JsonHelper().fromJson<List<ListenEntityPath>>(
                cacheData!!.pathGsonData,
                object : TypeToken<List<ListenEntityPath>>() {}.type
            )
        }
        return null
    }

    /**
     * 保存播放地址缓存到本地数据库
     */
    private fun savePathCache(pathData: PreListenPathCacheData) {
        // The saved JSON contains only the paths for chapters in the current prefetch window,
        // cached ones plus newly fetched ones.
        DatabaseHelper.getInstance().savePreListenPathCache(pathData)
    }

    /**
     * 判断当前章节是否可以预加载播放地址
     * 电台类型（普通电台，音乐电台）不支持预加载获取音频地址
     */
    private fun isPrefetchable(chapterItem: ResourceChapterItem): Boolean {
        return !chapterItem.isRadioType && !chapterItem.isMusicRadioType
    }

    /**
     * 请求未缓存章节的播放地址，与已缓存的地址合并后发送
     */
    private fun fetchPrefetchPaths(
            chapterList: List<ResourceChapterItem>,
            currentChapterItem: ResourceChapterItem,
            emitter: o_2<PreListenPathCacheData>
    ) {
        // Every early exit goes through onError; in prefetchChapters that means nothing is saved.
        if (chapterList.isEmpty()) {
            log("需要预取的列表为空")
            emitter.onError(Throwable())
            return
        }
        val entityType = getEntityType(currentChapterItem)
        val entityId = currentChapterItem.parentId
        val cachedPaths = loadCachedPaths(entityType, entityId)
        val allResult = mutableListOf<ListenEntityPath>()
        val idsBuilder = StringBuilder()
        // Example: chapters (1,7), (1,8) and (1,9) with only (1,7) cached give the ids "1_8,1_9",
        // and (1,7) is carried over into allResult.
        for (chapter in chapterList) {
            val cached = findCachedPath(cachedPaths, chapter.chapterId, chapter.chapterSection)
            if (cached != null) {
                allResult.add(cached)
            } else {
                if (idsBuilder.isNotEmpty()) idsBuilder.append(",")
                idsBuilder.append(buildChapterId(chapter))
            }
        }
        // When every chapter is already cached, no request is made and the existing row is not
        // rewritten.
        if (idsBuilder.isEmpty()) {
            log("缓存存在不需要预取")
            emitter.onError(Throwable())
            return
        }
        val response = ServerInterfaceManager.getBatchEntityPath(
            entityType,
            entityId,
            idsBuilder.toString(),
            0,
            1,
            AccountUtil.getLRID()
        )
        // Status 118 leads to a captcha only for a logged-in user. The vid from the response is
        // first stored as the session, before the dialog is shown.
        if (response.status == 118 && AccountUtil.isLogin()) {
            AccountUtil.setSession((response.data as BatchEntityPathData?)?.vid)
            // 显示图形验证
            showPicVerifyOnUi(currentChapterItem, chapterList, emitter)
        } else if (response.status == 0) {
            val apiResult = (response.data as BatchEntityPathData?)?.pathList
            // A status-0 response with an empty path list is treated as a failure, so the cached
            // entries are not re-saved.
            if (apiResult != null && apiResult.isNotEmpty()) {
                log("预取成功")
                allResult.addAll(apiResult)
                val cacheData = PreListenPathCacheData().apply {
                    this.entityType = entityType
                    this.entityId = entityId
                    this.pathGsonData = JsonHelper().toJson(allResult)
                }
                emitter.onNext(cacheData)
                emitter.onComplete()
            } else {
                log("预取失败")
                emitter.onError(Throwable())
            }
        } else {
            log("预取失败")
            emitter.onError(Throwable())
        }
    }

    /**
     * 在UI线程显示图形验证码，处理验证结果
     */
    private fun showPicVerifyOnUi(item: ResourceChapterItem, list: List<ResourceChapterItem>, emitter: o_2<PreListenPathCacheData>) {
        // The dialog needs a FragmentManager, and the LiveData registration needs a
        // ComponentActivity, so any other top activity fails the emitter.
        val activity = ActivityHelper.getValidTopActivity()
        if (activity !is FragmentActivity) {
            emitter.onError(Throwable("预取失败，act为null"))
            return
        }
        activity.runOnUiThread {
            // 处理验证结果
            handlePicVerifyCase(activity, item, list, emitter)
        }
    }

    /**
     * Registers the result observer before showing the dialog, so a result delivered once the
     * dialog is up has a receiver.
     */
    private fun handlePicVerifyCase(activity: Activity,
                                    currentChapterItem: ResourceChapterItem,
                                    list: List<ResourceChapterItem>,
                                    emitter: o_2<PreListenPathCacheData>) {
        // 移除上一次注册的验证监听
        if (picVerifyObserver != null) {
            // Removing the earlier observer keeps one prefetch from reacting to a captcha result
            // meant for another.
            PicVerifyUtil.removeVerifyData(activity as ComponentActivity, picVerifyObserver)
        }
        val componentActivity = activity as ComponentActivity
        picVerifyObserver = PicVerifyUtil.registerVerifyLiveData(componentActivity, componentActivity) { callCaptchaData: CallCaptchaData? ->
            XlogerWrapper.debugLogger(Xloger).d(logTag, " handlePicVerifyCase callCaptchaData=$callCaptchaData")
            // After removal the field is null, so a late callback from an observer that was
            // already cleared does nothing.
            if (picVerifyObserver != null) {
                // A non-null ticket starts a new request chain for the same list. The original
                // emitter is always ended with an error, either way.
                if (callCaptchaData?.ticket != null) {
                    // 验证通过后重新预取
                    prefetchAfterCaptcha(currentChapterItem, list, callCaptchaData)
                    // 停止当前请求
                    emitter.onError(Throwable("播放地址打击验证，验证码验证通过，停止当前请求，重新发起请求"))
                } else {
                    emitter.onError(Throwable("播放地址打击验证，验证码验证失败"))
                }
                PicVerifyUtil.removeVerifyData(componentActivity, picVerifyObserver)
                picVerifyObserver = null
            }
        }
        PicVerifyUtil.picVerifyDialogShow(
            activity,
            (activity as FragmentActivity).supportFragmentManager,
            null,
            null,
            "PreListenPathHelper.getPath",
            1,
            true
        ) {
            // Closing the dialog by hand only fails the emitter; the registered observer stays
            // until the next registration or result.
            emitter.onError(Throwable("预取失败，图形验证码手动关闭"))
        }
    }

    /**
     * 图形验证码验证通过后，重新预加载播放地址
     */
    private fun prefetchAfterCaptcha(
        chapterItem: ResourceChapterItem,
        chapterList: List<ResourceChapterItem>,
        callCaptchaData: CallCaptchaData
    ) {
        // The verification chain is not added to disposables, so switching chapters does not stop
        // it.
        n_2.j<DataResult<Any>> { emitter ->
            requestCaptchaPath(callCaptchaData, emitter)
        }
        .d0(kp.a_2.c())
        .Q(bp.a_2.a())
        .e0(PrefetchResultObserver(chapterItem, chapterList))
    }

    /**
     * 提交图形验证码的验证结果
     */
    private fun requestCaptchaPath(callCaptchaData: CallCaptchaData, emitter: o_2<DataResult<Any>>) {
        val result = ServerInterfaceManager.verifyCaptcha(
            AccountUtil.getLRID(),
            callCaptchaData.ticket,
            callCaptchaData.randstr
        )
        // A null server result becomes an error, which PrefetchResultObserver ignores.
        if (result != null) {
            emitter.onNext(result)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable())
        }
    }

    /**
     * 图形验证码提交结果的观察者，成功后重新预取地址
     */
    private class PrefetchResultObserver(
            private val chapterItem: ResourceChapterItem,
            private val chapterList: List<ResourceChapterItem>
    ) : DisposableObserver<DataResult<Any>>() {
        override fun onNext(response: DataResult<Any>) {
            // Only status 0 leads to a retry. The retry reloads the cache and requests again, so
            // chapters cached in the meantime are skipped.
            if (response.status == 0) {
                prefetchChapters(chapterItem, chapterList)
            }
        }
        override fun onComplete() {}
        override fun onError(e: Throwable) {}
    }

    /**
     * 记录预加载日志
     */
    private fun log(msg: String) {
        // Every message goes to the play trace tag with a fixed prefix; logTag is used only for
        // the captcha debug line.
        XlogerWrapper.traceLogger(Xloger).d("LrLog_Play_Trace", "播放地址预加载：$msg")
    }

    /**
     * 从动态配置中加载预加载配置参数
     */
    @JvmStatic
    fun loadPrefetchConfig() {
        // The config is read from the app's private config preferences under
        // param_play_url_prefetch. If the value is missing or empty, the current values are kept.
        val sharedPreferences = AppUtils.provide().getSharedPreferences("preference_config_param_name", Context.MODE_PRIVATE)
        val configJson = sharedPreferences.getString("param_play_url_prefetch", null)
        if (StringUtil.isNotEmpty(configJson)) {
            val config = JsonHelper().fromJson<BatchEntityPathMobInfo>(
                configJson,
                object : TypeToken<BatchEntityPathMobInfo>() {}.type
            )
            if (config != null) {
                // A section of zero or less keeps the current preCount. The switch turns on only
                // when isPrefetchEnable is exactly 1, and any other value turns it off.
                if (config.section > 0) preCount = config.section
                prefetchEnabled = config.isPrefetchEnable == 1
            }
        }
        log("isOpen=$prefetchEnabled,mPreCount=$preCount")
    }
}
