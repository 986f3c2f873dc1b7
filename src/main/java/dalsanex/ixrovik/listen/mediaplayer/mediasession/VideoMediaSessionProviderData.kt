/*
 * Builds the Android media session's metadata, queue and session settings for the video player by
 * reading the current play item from PlayerManager. The synchronous path fills a metadata builder
 * from the playing VideoItem. Two background jobs then catch up. One looks up the favourite status
 * and caches it in MediaSessionCollectCache under a "collectionId_videoId" key, then requests a
 * metadata refresh. The other loads the cover bitmap and writes it straight into the active
 * session. That write happens only if the same item is still playing. The cache's current key
 * marks which lookup is in flight, so repeated updates for one item start a single query.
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
import android.support.v4.media.session.PlaybackStateCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.listen.shortvideo2.utils.FavoriteManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import cl.LogConfig
import cl.LogFactory
import kotlinx.coroutines.suspendCancellableCoroutine
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupportexo.refreshMetadata
import kotlin.coroutines.resume

class VideoMediaSessionProviderData : MediaSessionProvider 
{
    // Writes the current item's fields into the caller's builder, or placeholders when nothing is
    // playing. Rating and album art may be missing on this pass and arrive later from the
    // background work.
    override fun updateMediaSessionMetadata(builder: MediaMetadataCompat.Builder, forceUpdate: Boolean) {
        val item = getCurrentVideoItem() ?: getFallbackVideoItem()
        if (item != null) {
            fillMetadata(item, builder)
            // Null ids are kept in the key: collectionId 12 with videoId 34 gives "12_34", and a
            // missing collectionId gives "null_34".
            val cacheKey = "${item.episodeInfo?.collectionId}_${item.episodeInfo?.videoId}"
            val isCollected = MediaSessionCollectCache.getCollectStatus(cacheKey)
            val currentKey = MediaSessionCollectCache.getCurrentKey()
            // A cached true or false becomes a heart rating. When nothing is cached, the builder
            // gets no rating on this pass.
            if (isCollected != null) {
                builder.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(isCollected))
            } else if (currentKey != cacheKey) {
                // 缓存中没有收藏状态且当前未在查询该条目，转到后台查询
                LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", "MediaSessionProvider->从缓存中未获取到收藏状态，开始从后台异步获取并更新收藏状态！")
                updateCollectStatus(item.episodeInfo?.collectionId, item.episodeInfo?.videoId)
            }
            val coverUrl = item.seriesInfo?.info?.cover
            if (!coverUrl.isNullOrEmpty()) {
                // 异步加载封面图后刷新 MediaSession 元数据
                appScope().safeLaunch {
                    // The loader may return null; then nothing is written and the session keeps
                    // whatever art it had.
                    val bitmap = CoverBitmapLoader.load(coverUrl)
                    LogFactory.getLogger(LogConfig).d("LrLog_Play_Trace", " AudioMediasession bitmap.width=${bitmap?.width} height=${bitmap?.height} size=${bitmap?.byteCount}")
                    // Compares by reference, so if playback moved to another item while the bitmap
                    // loaded, the art is dropped rather than shown for the wrong video.
                    if (bitmap != null && PlayerManager.getPlayerController()?.getCurrentPlayItem()?.data === item) {
                        var metadata: MediaMetadataCompat? = null
                        try {
                            // Starts from the session's published metadata so fields set
                            // elsewhere, such as the rating and duration, survive. A read failure
                            // falls back to an empty builder.
                            metadata = MediaSessionManager.getMediaSession()?.controller?.metadata
                        } catch (e: Throwable) {
                            LogFactory.getLogger(LogConfig).w("LrLog_Play_Trace", "VideoMediaSessionProviderData getMetadata failed: " + e.message)
                        }
                        val metadataBuilder = if (metadata != null) {
                            MediaMetadataCompat.Builder(metadata)
                        } else {
                            MediaMetadataCompat.Builder()
                        }
                        // Text fields are written again on top of the copied metadata, so this
                        // item's title and ids win over whatever was published.
                        fillMetadata(item, metadataBuilder)
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                        try {
                            val session = MediaSessionManager.getMediaSession()
                            // Metadata is written only to an active session; an inactive or
                            // missing one just logs and discards the bitmap.
                            if (session != null && session.isActive) {
                                session.setMetadata(metadataBuilder.build())
                            } else {
                                LogFactory.getLogger(LogConfig).w("LrLog_Play_Trace", "MediaSession is null or not active, skip setMetadata")
                            }
                        } catch (e: Exception) {
                            LogFactory.getLogger(LogConfig).e("LrLog_Play_Trace", "setMetadata error: " + e.message)
                        }
                    }
                }
            }
        } else {
            putDefaultMetadata(builder)
        }
    }

    override fun getMediaDescription(index: Int): MediaDescriptionCompat? {
        // The index is ignored. The description always follows the current item, since the
        // fallback builder is always null and the defaults come last.
        val builder = getCurrentMetadataBuilder() ?: getFallbackMetadataBuilder() ?: putDefaultMetadata()
        return builder.build().description
    }

    // Decodes the bundled placeholder cover on every call; fields get empty strings, zero duration
    // and an unrated heart.
    private fun putDefaultMetadata(builder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()): MediaMetadataCompat.Builder {
        val coverBm = BitmapFactory.decodeResource(AppContextHolder.provide().resources, R.drawable.pic_default_cover_square_small)
        return builder
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, coverBm)
            .putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(false))
    }

    private fun getCurrentMetadataBuilder(): MediaMetadataCompat.Builder? {
        val item = getCurrentVideoItem() ?: return null
        val builder = fillMetadata(item)
        val videoItem = PlayerManager.getPlayerController()?.getCurrentPlayItem()?.data
        // Episode duration is held in seconds and converted to milliseconds, e.g. 95 becomes
        // 95000.
        var totalTime: Long = (videoItem as? VideoItem)?.episodeInfo?.duration?.toLong()?.times(1000L) ?: 0L
        // When the item has no duration, the player's millisecond value is used and stored back in
        // seconds. For example, 125400 ms is stored as 125 and published as 125400.
        if (totalTime == 0L) {
            val duration = PlayerManager.getPlayerController()?.getDuration() ?: 0L
            if (duration != 0L) {
                (videoItem as? VideoItem)?.episodeInfo?.duration = (duration / 1000L).toInt()
                totalTime = duration
            }
        }
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, totalTime)
        return builder
    }

    // Always null, so getMediaDescription falls through to the defaults when nothing is playing.
    private fun getFallbackMetadataBuilder(): MediaMetadataCompat.Builder? {
        return null
    }

    // Always null, so updateMediaSessionMetadata uses placeholders when no VideoItem is playing.
    private fun getFallbackVideoItem(): VideoItem? {
        return null
    }

    // Creates a new builder unless one is passed. The title prefers a non-empty shortName over
    // title, and the collection name fills both album and artist. Duration goes from seconds to
    // milliseconds, and the episode cover serves as both icon and art URI.
    private fun fillMetadata(item: VideoItem, builder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()): MediaMetadataCompat.Builder {
        val coverUrl = item.episodeInfo?.cover
        val artist = item.episodeInfo?.collectionName
        val title = item.episodeInfo?.let { vi ->
            if (vi.shortName?.isNotEmpty() == true) vi.shortName else vi.title
        }
        return builder
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.episodeInfo?.videoId.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.episodeInfo.duration * 1000L)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, coverUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, coverUrl)
    }

    // Uses the same shortName-then-title rule as fillMetadata but never returns null, giving ""
    // when both are absent.
    fun getDisplayTitle(item: VideoItem): String {
        val title = item.episodeInfo.let {
            if (!it.shortName.isNullOrEmpty()) it.shortName else it.title
        }
        return title ?: ""
    }

    // Returns null when there is no controller, no play item, or the play item's data is not a
    // VideoItem.
    private fun getCurrentVideoItem(): VideoItem? {
        val playController = PlayerManager.getPlayerController()
        val playItem = playController?.getCurrentPlayItem()
        val item = if (playController != null && playItem != null) playItem.data else null
        val videoItem = item as? VideoItem

        // 如果视频时长为空，尝试从播放器获取
        if (videoItem != null && videoItem.episodeInfo?.duration?.toLong() ?: 0L <= 0L && playController!!.isPlaying()) {
            val duration = playController.getDuration()
            videoItem.episodeInfo?.duration = (duration / 1000L).toInt()
        }
        return videoItem
    }

    // The current key is set before launching so any update for the same item while the query runs
    // sees it in flight and skips a second lookup.
    private fun updateCollectStatus(collectionId: Long?, videoId: Long?) {
        val key = "${collectionId}_${videoId}"
        MediaSessionCollectCache.setCurrentKey(key)
        appScope().safeLaunch {
            try {
                val isChecked = getCollectStatusFromDB(key, collectionId, 63)
                Logger2.d("mediasession 数据库里的收藏态：$isChecked collectionId=$collectionId type=63")
                // The result is non-null whenever collectionId is, because the resource type is
                // fixed, so a refresh follows each lookup that ran.
                val needUpdate = isChecked != null
                if (needUpdate) {
                    MediaSessionManager.refreshMetadata(false)
                }
            } catch (e: Throwable) {
                LogFactory.getLogger(LogConfig).e("LrLog_Play_Trace", "MediaSessionProvider->从数据库中获取收藏状态异常，" + GsonUtils.toLogString(e))
            }
        }
    }

    // Returns null without querying when either id is missing. Otherwise it runs
    // FavoriteManager.isCollected inline and resumes at once, treats any exception as not
    // collected, and caches the answer under the key before returning it.
    private suspend fun getCollectStatusFromDB(key: String, collectionId: Long?, resType: Int?): Boolean? {
        if (collectionId == null || resType == null) return null
        val isCollect = suspendCancellableCoroutine<Boolean> { continuation ->
            val collected = runCatching {
                FavoriteManager.isCollected(collectionId, resType)
            }.getOrElse { false }
            continuation.resume(collected)
        }
        MediaSessionCollectCache.setCollectStatus(key, isCollect)
        return isCollect
    }

    // Queue ids use the videoId when positive, else position plus one; a videoId of 0 at index 2
    // gets id 3. Data that is not a VideoItem makes the cast throw.
    override fun getQueueItems(): MutableList<MediaSessionCompat.QueueItem> {
        if (PlayerManager.getPlayerController() == null) return mutableListOf()
        val items = PlayerManager.getPlayerController()?.getPlayItems()
        if (items.isNullOrEmpty()) return mutableListOf()
        return items.mapIndexed { index, item ->
            val vi = (item.data) as VideoItem
            val mediaDescription = MediaDescriptionCompat.Builder()
                .setMediaId(vi.episodeInfo.videoId.toString())
                .setTitle(getDisplayTitle(vi))
                .setSubtitle(vi.episodeInfo.collectionName)
                .setIconUri(Uri.parse(vi.episodeInfo.cover))
            MediaSessionCompat.QueueItem(mediaDescription.build(), 
                (if (vi.episodeInfo.videoId > 0) vi.episodeInfo.videoId else (index+1).toLong())
            )
        }.toMutableList()
    }

    // Same mapping as getQueueItems, and it returns an empty list rather than null when there are
    // no items.
    override fun getQueueItemsOrNull(): MutableList<MediaSessionCompat.QueueItem>? {
        val items = PlayerManager.getPlayerController()?.getPlayItems()
        if (items.isNullOrEmpty()) return mutableListOf()
        return items.mapIndexed { index, item ->
            val vi = (item.data) as VideoItem
            val mediaDescription = MediaDescriptionCompat.Builder()
                .setMediaId(vi.episodeInfo.videoId.toString())
                .setTitle(getDisplayTitle(vi))
                .setSubtitle(vi.episodeInfo.collectionName)
                .setIconUri(Uri.parse(vi.episodeInfo.cover))
            MediaSessionCompat.QueueItem(mediaDescription.build(), 
                (if (vi.episodeInfo.videoId > 0) vi.episodeInfo.videoId else (index+1).toLong())
            )
        }.toMutableList()
    }

    // Adds a HarmonyOS-specific controller flag only when DensityUtil detects that system; other
    // devices get no extras.
    override fun getExtras(): Bundle? {
        return if (DensityUtil.isHarmonyOS()) {
            return Bundle().apply {
                putBoolean("HMOS_MEDIA_CONTROLLER", true)
            }
        } else null
    }

    override fun getSessionActivity(): Class<out Activity>? {
        return VideoActivity::class.java
    }

    override fun getPlayError(e: Throwable?): Pair<Int, String>? {
        // The error code is always unknown. Only the message varies, NETWORK_ERROR when
        // NetWorkUtil.isNetworkConnected() is false.
        val errCode = PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR
        val msg = if (!NetWorkUtil.isNetworkConnected()) {
            "NETWORK_ERROR"
        } else {
            "PLAY_FAILED"
        }
        return errCode to msg
    }

    // Each call registers a new PlaybackListener with the application context.
    override fun startService() {
        Logger2.d("VideoMediaSessionProviderData->播控拉起播放服务")
        val app = AppContextHolder.provide()
        PlayerManager.registerCallback(app, PlaybackListener())
    }

    // Declares no members, so it relies entirely on whatever PlaybackCallback already provides.
    public class PlaybackListener : PlayerManager.PlaybackCallback {}
}
