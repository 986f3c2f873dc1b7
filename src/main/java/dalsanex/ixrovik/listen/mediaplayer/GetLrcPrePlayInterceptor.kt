/*
 * Lets playback start right away, then loads lyrics for the item and hands them to
 * MediaSessionLrcManager. Music radio items are looked up by song id. Other items are looked up
 * only when AI lyrics are allowed, asking for word-level lyrics first and falling back to
 * line-level. Each loader first reuses a list cached in the item's extra map, and otherwise
 * fetches in a global coroutine and caches what it gets. The fields lrcFetching and currentLoadId
 * are shared by both paths: together they skip a repeat request for the id already loading and
 * drop results that arrive for an id that is no longer current.
 */
package dalsanex.ixrovik.listen.mediaplayer

import ailrc.AiLrcSwitch
import ailrc.LineLrcUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.ai.LrcWordUtils
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcPath
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcRow
import dalsanex.ixrovik.listen.mediaplayer.mediasession.MediaSessionLrcManager
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.listen.musicradio.model.MusicLyricModel
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import com.lordaren.lyric.widget.LyricEntry
import event.LrcUpdateEvent
import extension.putExtraData
import interceptor.PrePlayInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logger.LogConfig
import logger.LogFactory
import lyric.LyricParser
import musicradio.MusicLyricServer
import org.greenrobot.eventbus.EventBus

/**
 * 获取歌词的前置拦截器
 */
class GetLrcPrePlayInterceptor : PrePlayInterceptor {

    /**
     * True from the start of a load until the callback for currentLoadId runs. It is only used
     * together with currentLoadId, so a load for a different id is never blocked by it.
     */
    @JvmField
    var lrcFetching = false

    /**
     * Id of the most recent load. Callbacks compare their own id against it to decide whether
     * their result is still wanted.
     */
    @JvmField
    var currentLoadId = ""

    override fun <T : Any?> intercept(musicItem: MusicItem<T>, callback: InterceptorCallback) {
        LogFactory.getLogger(LogConfig.LOG).d("LrLog_Play_Trace", "获取歌词拦截器")
        // Proceeding first means lyric lookup never delays playback; everything after this only
        // touches lyric state.
        callback.proceed(musicItem)
        val resourceItem = CoverUrlHelper.getResourceChapterItem(musicItem)
        // Without a chapter item no load id can be built, so the loading flags are left as they
        // are.
        if (resourceItem == null) {
            LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:拦截器提前返回，未获取到ResourceChapterItem")
            return
        }
        if (musicItem.isMusicRadioType) {
            //音乐电台歌词
            val loadId = resourceItem.musicRadioSongId
            // A request is skipped only while the same id is still in flight. A new id overwrites
            // currentLoadId, which makes the older request's result stale.
            if (lrcFetching && loadId == currentLoadId) {
                LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "存在相同的获取音乐歌词数据任务，跳过")
                return
            }
            lrcFetching = true
            MediaSessionLrcManager.setLrcLoading(true)
            currentLoadId = loadId
            // The callback runs synchronously when the list is already cached on the item, and
            // otherwise later on the main thread.
            loadMusicRadioLrc(loadId, musicItem) { id, list ->
                if (list != null && list.isNotEmpty() && currentLoadId == id) {
                    LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:设置播控歌词管理器中的音乐歌词数据,loadId=$id")
                    MediaSessionLrcManager.updateLrcData(musicItem, list)
                } else if (list != null && list.isNotEmpty()) {
                    LogFactory.getLogger(LogConfig.LOG).d(
                        "MEDIA_SESSION_LRC_TAG",
                        "[GetLrcPrePlayInterceptor]:获取到的音乐歌词数据与当前loadId不一致，跳过，loadId=$id,CurrentLoadId=$currentLoadId"
                    )
                }
                // Only the callback for the current id clears the loading state. A stale callback
                // leaves it set, because a newer load still owns it.
                if (currentLoadId == id) {
                    lrcFetching = false
                    MediaSessionLrcManager.setLrcLoading(false)
                }
            }
        } else {
            // AI lyrics need both per-resource support and the global switch to be on.
            if (!resourceItem.isSupportAiLrc || !AiLrcSwitch.isOpen()) {
                LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:资源不支持ai歌词或者ai歌词开关未开启，跳过")
                return
            }
            val parentId = resourceItem.parentId

            // For example, parentId 12 and chapterId 5 give the load id "12_5".
            val loadId = parentId.toString() + "_" + resourceItem.chapterId
            if (lrcFetching && loadId == currentLoadId) {
                LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "存在相同的获取听书歌词数据任务，跳过")
                return
            }
            lrcFetching = true
            MediaSessionLrcManager.setLrcLoading(true)
            currentLoadId = loadId
            loadTsAiLrc(loadId, musicItem, resourceItem) { id, list ->
                if (list != null && list.isNotEmpty() && currentLoadId == id) {
                    // The list is labelled word-by-word when its first entry carries split info,
                    // and line-by-line otherwise; the label is only used for logging.
                    val type = if (list.getOrNull(0)?.lrcSplitInfo != null) "逐字" else "逐行"
                    LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:设置播控歌词管理器中的听书${type}歌词数据,loadId=$id")
                    MediaSessionLrcManager.updateLrcData(musicItem, list)
                    // The update event is posted only on this path, not for music radio lyrics.
                    EventBus.getDefault().post(LrcUpdateEvent())
                } else if (list != null && list.isNotEmpty()) {
                    LogFactory.getLogger(LogConfig.LOG).d(
                        "MEDIA_SESSION_LRC_TAG",
                        "[GetLrcPrePlayInterceptor]:获取到的听书歌词数据与当前loadId不一致，跳过，loadId=$id,CurrentLoadId=$currentLoadId"
                    )
                }
                if (currentLoadId == id) {
                    lrcFetching = false
                    MediaSessionLrcManager.setLrcLoading(false)
                }
            }
        }
    }

    /**
     * Returns the list cached under "TsAiLrc" synchronously when present. Otherwise it fetches in
     * a global coroutine, and the finally block always calls back on the main thread, passing null
     * when both lyric kinds fail.
     */
    fun loadTsAiLrc(
        loadId: String,
        musicItem: MusicItem<*>,
        resourceChapterItem: ResourceChapterItem,
        callback: (String, List<LrcInfo>?) -> Unit
    ) {
        LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:开始获取听书ai歌词,lodId=$loadId...")
        // A cached list is reused even when it is empty; intercept then treats it as having no
        // data.
        val lrcList = musicItem.extraMap["TsAiLrc"] as? List<LrcInfo>
        if (lrcList != null) {
            //从musicItem中取数据
            val type = if (lrcList.getOrNull(0)?.lrcSplitInfo != null) "逐字" else "逐行"
            LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:从MusicItem中获取到听书ai${type}歌词数据")
            callback.invoke(loadId, lrcList)
        } else {
            safeLaunch(globalScope()) {
                LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:开始从服务器获取听书ai逐字歌词数据...")
                var finalLrcList: List<LrcInfo>? = null
                try {
                    val parentId = resourceChapterItem.parentId
                    // A parentType of 0 is sent as 1, and any other value is passed through
                    // unchanged.
                    val type = if (resourceChapterItem.parentType == 0) 1 else resourceChapterItem.parentType
                    // This inner try keeps a word-level failure from aborting the load, so the
                    // line-level request below still runs.
                    finalLrcList = try {
                        // The last argument 2 asks for the word-level path, in contrast to 1 in
                        // the line-level request below.
                        val wordLrcResult: DataResult<LrcPath> = ServerInterfaceManager.getLrcPath(
                            type,
                            parentId,
                            resourceChapterItem.chapterId,
                            resourceChapterItem.chapterSection,
                            2
                        ).b()
                        val wordLrcPath = wordLrcResult.data
                        // The path is used only when status is 0 and data is present; anything
                        // else counts as a miss.
                        if (wordLrcResult.status == 0 && wordLrcPath != null) {
                            val resultList: List<LrcInfo>? = LrcWordUtils.loadWordLrc(parentId, wordLrcPath.filePath).b()
                            // An empty list is turned into null so that the line-level fallback is
                            // triggered.
                            if (resultList.isNullOrEmpty()) null else resultList
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:逐字歌词请求失败，降级请求逐行歌词,${e.message}")
                        null
                    }
                    // The fallback runs after a miss, an exception or an empty word-level result.
                    // Exceptions thrown here skip the caching step and go to the outer catch.
                    if (finalLrcList == null) {
                        val lineLrcResult: DataResult<LrcPath> = ServerInterfaceManager.getLrcPath(
                            type,
                            parentId,
                            resourceChapterItem.chapterId,
                            resourceChapterItem.chapterSection,
                            1  // 获取逐行歌词类型
                        ).b()
                        val lineLrcPath = lineLrcResult.data
                        if (lineLrcResult.status == 0 && lineLrcPath != null) {
                            val rows: List<LrcRow>? = LineLrcUtils.loadLineLrc(parentId, lineLrcPath.filePath).b()
                            if (!rows.isNullOrEmpty()) {
                                // Line rows become LrcInfo entries with null split info, which is
                                // what later checks read as line-level.
                                finalLrcList = rows.map { row ->
                                    LrcInfo(
                                        time = row.time,
                                        text = row.text,
                                        lrcSplitInfo = null
                                    )
                                }
                            }
                        }
                    }
                    // Only a non-null list is cached, so a failed fetch is tried again on the next
                    // play.
                    if (finalLrcList != null) {
                        musicItem.putExtraData("TsAiLrc", finalLrcList)
                        val lrcType = if (finalLrcList.getOrNull(0)?.lrcSplitInfo != null) "逐字" else "逐行"
                        LogFactory.getLogger(LogConfig.LOG).d(
                            "MEDIA_SESSION_LRC_TAG",
                            "[GetLrcPrePlayInterceptor]:从服务器获取到听书ai${lrcType}歌词数据，uniqueKey=${resourceChapterItem.uniqueKey}"
                        )
                    } else {
                        LogFactory.getLogger(LogConfig.LOG).w("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:逐字和逐行歌词均获取失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogFactory.getLogger(LogConfig.LOG).e("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:getTsAiLrcData error,$e")
                } finally {
                    // Because the call is in finally, the callback runs even after an exception,
                    // which lets intercept clear lrcFetching for the current id.
                    withContext(Dispatchers.Main) {
                        callback(loadId, finalLrcList)
                    }
                }
            }
        }
    }

    /**
     * Same shape as loadTsAiLrc, keyed on "MusicRadioLrc". It calls back with null when the item
     * data is not a ResourceChapterItem, the song id is empty, or the request throws.
     */
    fun loadMusicRadioLrc(
        loadId: String,
        musicItem: MusicItem<*>,
        callback: (String, List<LyricEntry>?) -> Unit
    ) {
        LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:开始获取音乐雷达歌词,loadId=$loadId...")
        val musicRadioLyricList = musicItem.extraMap["MusicRadioLrc"] as? MutableList<LyricEntry>
        if (musicRadioLyricList != null) {
            //从musicItem中取数据
            LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:从MusicItem中获取到音乐歌词数据")
            callback.invoke(loadId, musicRadioLyricList)
        } else {
            safeLaunch(globalScope()) {
                LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:开始从服务器获取音乐歌词数据...")
                var finalLrcList: List<LyricEntry>? = null
                try {
                    // If the data is not a ResourceChapterItem, the result is null and nothing is
                    // cached.
                    finalLrcList = (musicItem.data as? ResourceChapterItem)?.let { chapterItem ->
                        val songId = chapterItem.musicRadioSongId
                        if (songId.isNullOrEmpty()) return@let null
                        val dataResult = MusicLyricServer.getMusicLyric(songId)
                        val lyricModel: MusicLyricModel? = dataResult?.data
                        // A missing response or missing lyric is parsed as an empty string.
                        val rawLyric = lyricModel?.lyric ?: ""
                        val result = LyricParser.parseLyric(rawLyric)
                        // The parsed list is cached whatever its size, so later plays reuse it
                        // without a new request.
                        musicItem.putExtraData("MusicRadioLrc", result)
                        LogFactory.getLogger(LogConfig.LOG).d("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:从服务器获取到音乐歌词数据，songId=$songId")
                        result
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogFactory.getLogger(LogConfig.LOG).e("MEDIA_SESSION_LRC_TAG", "[GetLrcPrePlayInterceptor]:getMusicRadioLrcData error,$e")
                } finally {
                    // As in loadTsAiLrc, the callback is always delivered on the main thread,
                    // whether the request succeeded or failed.
                    withContext(Dispatchers.Main) {
                        callback(loadId, finalLrcList)
                    }
                }
            }
        }
    }
}
