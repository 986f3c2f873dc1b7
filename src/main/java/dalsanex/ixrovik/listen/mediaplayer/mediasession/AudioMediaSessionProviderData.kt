/*
 * Supplies the media session with metadata, the play queue, error text, extras and the activity to
 * open, all for the item the player controller currently holds. Each call reads that item again as
 * a ResourceChapterItem and keeps no copy of it. updateMediaSessionMetadata fills the caller's
 * builder at once and may start two background coroutines. One loads the cover bitmap and sets
 * rebuilt metadata directly on the active session. The other looks up the favourite status, stores
 * it in MediaSessionCollectCache and asks the session manager to refresh metadata. For
 * children-radio items, the private helpers substitute the radio's name, cover and period length.
 */
package dalsanex.ixrovik.listen.mediaplayer.mediasession

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.utils.ResourceUtil
import dalsanex.ixrovik.listen.childrenradio.ui.activity.ChildrenRadioPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.musicradio.ui.activity.MusicRadioPlayerActivity
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupportexo.refreshMetadata
import kotlin.coroutines.resume

/**
 * 媒体会话提供者实现，为播控提供当前播放的元数据与播放队列
 */
class AudioMediaSessionProviderData : MediaSessionProvider {

    /**
     * The caller's builder gets only text, duration and, when cached, the rating. The album art
     * arrives later through a separate setMetadata call on the session, so this builder never
     * carries the bitmap.
     */
    override fun updateMediaSessionMetadata(builder: MediaMetadataCompat.Builder, isPlaybackStatePlaying: Boolean) {
        // 1. 获取当前项目
        val currentItem = getCurrentItem() ?: getFallbackItem()
        // getFallbackItem returns null, so this branch is taken exactly when no current
        // ResourceChapterItem exists.
        if (currentItem == null) {
            // Writes blank strings, zero duration, the default cover and an unliked heart.
            putEmptyMetadata(builder)
            return
        }

        // 2. 构建基础元数据 (标题、作者等)
        buildItemMetadata(currentItem, builder)

        // 3. 处理收藏状态 (UserRating)
        // parentType 为 5 的项目不处理收藏
        if (currentItem.parentType != 5) {
            // Cache key is "parentType_parentId"; for example, parentType 3 and parentId 42 give
            // "3_42". updateCollectStatusOnBackground builds the same format, so lookups and
            // writes agree.
            val class_id = "${currentItem.parentType}_${currentItem.parentId}"
            val isLike = MediaSessionCollectCache.instance.isLiked(class_id)
            val currentKey = MediaSessionCollectCache.instance.getCurrentKey()
            // A null result means the cache holds no status for this key. In that case no rating
            // is put, and the session shows none until a refresh happens.
            if (isLike != null) {
                builder.putRating(
                    MediaMetadataCompat.METADATA_KEY_USER_RATING,
                    RatingCompat.newHeartRating(isLike)
                )
            } else if (class_id != currentKey) {
                // 缓存未命中且当前Key不匹配，触发后台刷新收藏状态
                LogFactory.getLogger(LogConfig.instance).d("LrLog_Play_Trace", "MediaSessionProvider->从缓存中未获取到收藏状态，开始从后台异步获取并更新收藏状态！")
                // Skipped when the key already equals the cache's current key, so a repeated miss
                // for the same item does not start another lookup.
                updateCollectStatusOnBackground(currentItem.parentType, currentItem.parentId)
            }
        }

        // 4. 处理封面图片
        val radioCover = getRadioCover(currentItem.cover)
        // For children radio the cover comes from the radio info and can be null. In that case no
        // bitmap load happens and the metadata keeps only the cover URI.
        if (!radioCover.isNullOrEmpty()) {
            val imageUrl = getImageUrl(radioCover)
            // The method has already returned by the time this runs, so the bitmap cannot go into
            // the caller's builder. It is applied to the session instead.
            launchCoroutine(appScope()) {
                // 在协程中加载封面
                val bitmap = BitmapLoader.ImageLoader.loadBitmap(imageUrl)
                LogFactory.getLogger(LogConfig.instance).d("LrLog_Play_Trace", " AudioMediasession bitmap.width=${bitmap?.width} height=${bitmap?.height} size=${bitmap?.byteCount}")

                // 仅在 Bitmap 有效时更新元数据
                if (bitmap != null && getCurrentItem()?.chapterId == currentItem.chapterId) {
                    // A failure while reading the session's metadata is logged and treated as no
                    // metadata, so the rebuild then starts from an empty builder.
                    var currentMetadata: MediaMetadataCompat? = null
                    try {
                        currentMetadata = MediaSessionManager.instance.getMediaSession()?.controller?.metadata
                    } catch (e: Throwable) {
                        LogFactory.getLogger(LogConfig.instance).w("LrLog_Play_Trace", "getMetadata failed: ${e.message}")
                    }

                    // 以会话中现有的元数据为基础，刷新条目信息后再放入封面
                    val updatedBuilder = if (currentMetadata != null) {
                        // Copying the session's metadata keeps keys that buildItemMetadata does
                        // not write, such as the user rating and any duration set earlier.
                        MediaMetadataCompat.Builder(currentMetadata)
                    } else {
                        MediaMetadataCompat.Builder()
                    }
                    // This uses the item captured before the bitmap load started, which is still
                    // the one playing when the load finishes.
                    buildItemMetadata(currentItem, updatedBuilder)

                    // Album art is the only key added here beyond what buildItemMetadata writes.
                    updatedBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

                    try {
                        val mediaSession = MediaSessionManager.instance.getMediaSession()
                        // Metadata is only pushed to a session that exists and is active.
                        // Otherwise the loaded bitmap is dropped.
                        if (mediaSession != null && mediaSession.isActive) {
                            mediaSession.setMetadata(updatedBuilder.build())
                        } else {
                            LogFactory.getLogger(LogConfig.instance).w("LrLog_Play_Trace", "MediaSession is null or not active, skip setMetadata")
                        }
                    } catch (e: Exception) {
                        // 捕获设置元数据时的异常
                        LogFactory.getLogger(LogConfig.instance).e("LrLog_Play_Trace", "setMetadata error: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * The result is the same for every index: the description of the current item, or of the empty
     * metadata when nothing is playing.
     */
    override fun getMediaDescription(index: Int): MediaDescriptionCompat? {
        val builder = getCurrentMetadataBuilder()
            ?: getFallbackMetadataBuilder()
            ?: putEmptyMetadata()
        // The description is derived from the built metadata, so its title, subtitle and icon
        // follow buildItemMetadata's lyric and radio rules.
        return builder.build().description
    }

    // 拉起播放服务
    override fun connect() {
        LogFactory.getLogger(LogConfig.instance).d("LrLog_Play_Trace", "MediaSessionProvider->播控拉起播放服务")
        // Binding is the whole effect. The callback's methods do nothing, so the controller is
        // read later through PlayerManager, not kept from the connection.
        PlayerManager.getInstance().bindService(
            AppContextHolder.getContext(),
            ServiceCallback()
        )
    }

    /**
     * 播放服务连接监听器，回调均为空实现。
     */
    private class ServiceCallback : PlayerManager.RecommendListener {
        // 服务标识 Key
        override fun getServiceKey() = "MediaSessionProvider"

        /**
         * 服务连接成功回调
         * @param controller 播放控制器
         */
        override fun onServiceConnected(controller: PlayerController) {
            // 空实现
        }

        /**
         * 服务断开连接回调
         */
        override fun onServiceDisconnected() {
            // 空实现
        }
    }

    override fun getQueueItems(): List<MediaSessionCompat.QueueItem> {
        // Returns an empty list rather than null when there is no manager, no controller or an
        // empty playlist.
        if (PlayerManager.getInstance() == null) return mutableListOf()
        val playerController = PlayerManager.getInstance().getController()
        val data = playerController?.getPlayList()
        if (!data.isNullOrEmpty()) {
            val playQueue = mutableListOf<MediaSessionCompat.QueueItem>()
            for (musicItem in data) {
                // Every playlist entry's data must be a ResourceChapterItem; any other type makes
                // this cast throw and no queue is returned.
                val playItem = musicItem.data as ResourceChapterItem
                val builder = MediaDescriptionCompat.Builder()
                builder.setMediaId(playItem.chapterId.toString())
                builder.setTitle(playItem.chapterName)
                builder.setSubtitle(playItem.parentName)
                // The cover is used as-is, without the size suffix that getImageUrl adds.
                builder.setIconUri(Uri.parse(playItem.cover))
                // Queue ids are chapter ids, so they match the media id written by
                // buildItemMetadata for the same chapter.
                val queueItem = MediaSessionCompat.QueueItem(
                    builder.build(),
                    playItem.chapterId
                )
                playQueue.add(queueItem)
            }
            return playQueue
        }
        return mutableListOf()
    }

    /**
     * Builds the same list as getQueueItems, without the PlayerManager instance check. It returns
     * an empty list, never null.
     */
    override fun getQueue(): List<MediaSessionCompat.QueueItem>? {
        val playerController = PlayerManager.getInstance().getController()
        val data = playerController?.getPlayList()
        if (!data.isNullOrEmpty()) {
            val playQueue = mutableListOf<MediaSessionCompat.QueueItem>()
            for (musicItem in data) {
                val playItem = musicItem.data as ResourceChapterItem
                val builder = MediaDescriptionCompat.Builder()
                builder.setMediaId(playItem.chapterId.toString())
                builder.setTitle(playItem.chapterName)
                builder.setSubtitle(playItem.parentName)
                builder.setIconUri(Uri.parse(playItem.cover))
                val queueItem = MediaSessionCompat.QueueItem(
                    builder.build(),
                    playItem.chapterId
                )
                playQueue.add(queueItem)
            }
            return playQueue
        }
        return mutableListOf()
    }

    /**
     * 处理播放错误信息
     * 根据当前网络状态返回对应的错误信息，错误码均为 0：
     * 1. 网络不可用：返回无网络错误
     * 2. 其他情况：返回通用播放失败错误
     *
     * @param error 异常信息（当前未使用）
     * @return Pair<Int, String> 错误码与错误信息
     */
    override fun getPlaybackError(error: Throwable?): Pair<Int, String>? {
        // The result depends only on connectivity, not on the error passed in. Both outcomes use
        // code 0.
        val isOffline = !NetWorkUtil.isConnected()
        return if (isOffline) {
            // 网络不可用，返回网络错误
            0 to "NETWORK_ERROR"
        } else {
            // 其他播放错误
            0 to "PLAY_FAILED"
        }
    }

    override fun getExtras(): Bundle? {
        // Only on HarmonyOS does the session get a non-null extras bundle.
        if(DensityUtil.isHarmonyOS()){
            // 若为鸿蒙系统，返回鸿蒙媒控独有的 extras
            val extras = Bundle()
            extras.putBoolean("HMOS_MEDIA_CONTROLLER", true)
            return extras
        }
        return null
    }

    /**
     * Order matters. An item with children-radio info opens the children radio player even if it
     * is also a music radio, and no current item opens the home screen.
     */
    override fun getSessionActivity(): Class<out Activity>? {
        val currentItem = getCurrentItem()
        return when {
            currentItem?.childrenRadioExoInfo != null -> ChildrenRadioPlayerActivity::class.java
            currentItem != null && currentItem.isMusicRadioType -> MusicRadioPlayerActivity::class.java
            currentItem == null -> HomeActivity::class.java
            else -> MediaPlayerActivity::class.java
        }
    }

    // region Helper Methods

    private fun getFallbackItem(): ResourceChapterItem? {
        return null
    }

    /**
     * The default argument lets getMediaDescription build empty metadata without a builder. The
     * default cover bitmap is decoded again on every call.
     */
    private fun putEmptyMetadata(builder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()): MediaMetadataCompat.Builder {
        val bitmap = BitmapFactory.decodeResource(
            AppContextHolder.getContext().getResources(), R.drawable.pic_default_cover_square_small
        )
        return builder
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
            .putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(false))
    }

    /**
     * Besides reading the item, this fills in a missing length. When timeLength is 0 or negative
     * and the player is playing, the controller's millisecond duration is stored in seconds; for
     * example, 185000 ms becomes 185.
     */
    private fun getCurrentItem(): ResourceChapterItem? {
        val playerController = PlayerManager.getInstance().getController()
        val data = playerController?.getCurrentMusicItem()?.data
        val item = data as? ResourceChapterItem
        if (item != null && item.timeLength <= 0) {
            if (playerController.isPlaying) {
                item.timeLength = (playerController.duration / 1000L).toInt()
            }
        }
        return item
    }

    /**
     * Duration prefers the item's cached totalTime. If that is null or 0, the controller's live
     * duration is used and written back to the item so later calls can reuse it.
     */
    private fun getCurrentMetadataBuilder(): MediaMetadataCompat.Builder? {
        val currentPlayData = getCurrentItem()
        if (currentPlayData != null) {
            return buildItemMetadata(currentPlayData).apply {
                var duration = PlayerManager.getInstance().getController()?.getCurrentMusicItem()?.totalTime

                if (duration == null || duration == 0L) {
                    // 如果缓存的 itemTotalTime 为 0，尝试从控制器获取实时时长
                    duration = PlayerManager.getInstance().getController()?.duration
                    // 如果能获取到有效时长，更新到当前 item
                    if (duration != null && duration != 0L) {
                        PlayerManager.getInstance().getController()?.getCurrentMusicItem()?.totalTime = duration
                    }
                }
                // Overrides the duration buildItemMetadata derived from timeLength. The value goes
                // through getRadioDuration, so children radio still reports its period length.
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getRadioDuration(duration ?: 0L))
            }
        } else {
            return null
        }
    }

    private fun getFallbackMetadataBuilder(): MediaMetadataCompat.Builder? {
        return null
    }

    /**
     * The default builder serves getCurrentMetadataBuilder; the coroutine path passes a builder
     * copied from the session so existing keys survive.
     */
    private fun buildItemMetadata(
        playData: ResourceChapterItem,
        builder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()
    ): MediaMetadataCompat.Builder {
        val coverUrl = getImageUrl(playData.cover)

        // The artist is the radio name for children radio, the source user name for music radio,
        // and the parent name otherwise. The radio checks read the controller's current item, not
        // playData.
        val artistStr = when {
            isChildrenRadio() -> getRadioName(playData.parentName)
            isMusicRadio() -> playData.srcEntityUserName
            else -> playData.parentName
        }

        // 处理歌词：存在歌词时，标题显示歌词，专辑名显示章节名
        val hasLrc = playData.hasMediaSessionLrc
        // With lyrics, the title shows the current line, or an empty string if that line is null,
        // and the chapter name moves into the album field.
        val titleStr = if (hasLrc) {
            playData.currentMediaSessionLrc ?: ""
        } else {
            playData.chapterName
        }
        val albumStr = if (hasLrc) {
            playData.chapterName
        } else {
            getRadioName(playData.parentName)
        }

        // 增加日志标识是否存在歌词
        if (playData.hasMediaSessionLrc) {
            LogFactory.getLyricLogger(LogConfig.instance)
                .d("MEDIA_SESSION_LRC_TAG", "[MediaSessionProvider]:当前播放资源的元数据存在歌词，标题显示歌词:$titleStr")
        }

        // Duration is timeLength in seconds times 1000; for example, 185 becomes 185000 ms, unless
        // getRadioDuration replaces it for children radio.
        return builder
            // 媒体资源 ID
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playData.chapterId.toString())

            // 标题：当前章节名称或歌词
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, titleStr)

            // 专辑名称
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumStr)

            // 艺术家
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistStr)

            // 专辑艺术家：统一为空字符串
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "")

            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getRadioDuration(playData.timeLength * 1000L))
            // 设置用于展示的 Icon 地址
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, coverUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, coverUrl)
    }
    /**
     * Most covers get the "_326x326" suffix via DensityUtil. Items with parentType 2, music radio,
     * children radio and empty URLs keep the URL unchanged, and null becomes an empty string.
     */
    private fun getImageUrl(url: String?): String {
        // 满足以下任一条件时，直接返回原始URL（null 时返回空串），不拼接尺寸后缀：
        // 1. 当前项目 parentType 为 2
        // 2. 音乐电台
        // 3. URL为空或null
        // 4. 儿童电台
        if (isParentTypeTwo() || isMusicRadio() || url.isNullOrEmpty() || isChildrenRadio()) {
            return url ?: ""
        }

        // 其他情况：拼接尺寸后缀
        return DensityUtil.getImageUrl(url, "_326x326")
    }

    /**
     * Reads the controller's current item each call, so the answer follows the playing item, not
     * any item passed to the caller.
     */
    private fun isMusicRadio(): Boolean {
        // 根据当前播放项目的 musicRadio 属性判断是否为音乐电台
        return getCurrentItem()?.isMusicRadioType ?: false
    }

    /**
     * Uses the player item's own type flag, while getSessionActivity instead checks for
     * children-radio info on the chapter data.
     */
    private fun isChildrenRadio(): Boolean {
        //判断当前播放项目是否为儿童电台
        return PlayerManager.getInstance().getController()?.getCurrentMusicItem()?.isChildrenRadioType() ?: false
    }

    /**
     * 获取播放时长
     * 儿童电台按节目时段（结束 - 开始）计算，无电台信息时为 0；其他情况返回传入的时长
     *
     * @return 播放时长 单位：ms
     */
    private fun getRadioDuration(duration: Long): Long {
        // For example, periodStart 3600 and periodEnd 7200 give 3600000 ms. A children-radio item
        // without radio info reports 0, and the passed duration is ignored.
        val pair: Long
        val controller = PlayerManager.getInstance().getController()
        val playerItem = controller?.getCurrentMusicItem()
        if (controller != null && playerItem != null && playerItem.isChildrenRadioType()) {
            val radioExoInfo = (PlayerManager.getInstance().getController()?.getCurrentMusicItem()?.data as? ResourceChapterItem)?.childrenRadioExoInfo
            pair = if (radioExoInfo != null) {
                (radioExoInfo.periodEnd - radioExoInfo.periodStart) * 1000
            } else {
                0L
            }
        } else {
            pair = duration
        }
        return pair
    }

    //获取封面图地址
    private fun getRadioCover(originCover: String?): String? {
        var cover = originCover
        val controller = PlayerManager.getInstance().getController()
        val playerItem = controller?.getCurrentMusicItem()
        if (controller != null && playerItem != null && playerItem.isChildrenRadioType()) {
            val radioExoInfo = (PlayerManager.getInstance().getController()?.getCurrentMusicItem()?.data as? ResourceChapterItem)?.childrenRadioExoInfo
            // For children radio the radio cover replaces the original even when the radio info is
            // missing, which yields null.
            cover = radioExoInfo?.radioCoverUrl
        }
        return cover
    }

    //获取儿童电台名称
    private fun getRadioName(originName: String?): String? {
        var name = originName
        val controller = PlayerManager.getInstance().getController()
        val playerItem = controller?.getCurrentMusicItem()
        if (controller != null && playerItem != null && playerItem.isChildrenRadioType()) {
            val radioExoInfo = (PlayerManager.getInstance().getController()?.getCurrentMusicItem()?.data as? ResourceChapterItem)?.childrenRadioExoInfo
            // Same substitution as the cover: a children-radio item without radio info gets a null
            // name.
            name = radioExoInfo?.radioName
        }
        return name
    }

    /**
     * True only when a current item exists and its parentType is 2; no item gives false.
     */
    private fun isParentTypeTwo(): Boolean {
        //判断当前播放item的parentType是否为2
        return getCurrentItem()?.parentType == 2
    }

    private fun updateCollectStatusOnBackground(entityType: Int, entityId: Long) {
        val cacheKey = "${entityType}_${entityId}"
        // The cache is told about the key before the lookup starts, before any result exists.
        MediaSessionCollectCache.instance.setLike(cacheKey)
        launchCoroutine(appScope()) {
            try {
                val isLike = getCollectStatusFromDB(cacheKey, entityType, entityId)
                if (isLike != null) {
                    LogFactory.getLogger(LogConfig.instance).d("LrLog_Play_Trace", "MediaSessionProvider->从后台获取到收藏状态！开始更新播控元数据")
                    // A refresh is requested only for a non-null status. The repeated
                    // updateMediaSessionMetadata call can then find the cached rating.
                    refreshMetadata(MediaSessionManager.instance, false)
                }
            } catch (e: Throwable) {
                LogFactory.getLogger(LogConfig.instance).e("LrLog_Play_Trace", "MediaSessionProvider->从数据库中获取收藏状态异常，" + GsonUtils.toLogString(e))
            }
        }
    }

    /**
     * The continuation resumes inside its own block, so ResourceUtil.isCollected runs on the
     * calling coroutine's thread without actually suspending. A failed check counts as not
     * collected, and that false is still cached.
     */
    private suspend fun getCollectStatusFromDB(key: String, parentType: Int, parentId: Long): Boolean? {
        if (parentType != 5) {
            val isLiked = suspendCancellableCoroutine<Boolean> { continuation ->
                val collected = try {
                    ResourceUtil.isCollected(parentId, parentType)
                } catch (e: Throwable) {
                    false
                }
                continuation.resume(collected)
            }
            MediaSessionCollectCache.instance.setCollectStatus(key, isLiked)
            return isLiked
        }
        // parentType 5 is never looked up or cached, matching the check in
        // updateMediaSessionMetadata.
        return null
    }

    // endregion
}
