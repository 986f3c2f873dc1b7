/*
 * Supplies the media session with data for AI audio playback. Each metadata path starts from a
 * builder passed through TmeAiAudioAdHelper.addAdMetadata, so the description, the session
 * metadata and the later cover update all carry the helper's fields. updateMediaSessionMetadata
 * sets those fields at once. When an album art URI is present, it also loads the cover on the app
 * scope and writes a new metadata object back to the session. The queue is always empty, extras
 * are null, and the session activity depends on what the helper reports for the current ad.
 */
package dalsanex.ixrovik.listen.mediaplayer.mediasession

import android.app.Activity
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import ixrovik.dalsanex.mediasupport.MediaSessionManager

/**
 * AI 音频场景下的 MediaSession Provider。
 * 负责处理播控面板的元数据及封面显示。
 */
class AiAudioMediaSessionProviderData : MediaSessionProvider {

    /**
     * Starts from an empty builder, so the result holds only what addAdMetadata puts in.
     */
    fun createMetadataBuilder(): MediaMetadataCompat.Builder {
        return TmeAiAudioAdHelper.addAdMetadata(MediaMetadataCompat.Builder())
    }

    override fun getMediaDescription(index: Int): MediaDescriptionCompat? {
        logDebug("AiAudioMediaSessionProviderData->getMediaDescription")
        // The index is not used, so every position gets the same description built from the ad
        // metadata.
        return createMetadataBuilder().build().description
    }

    override fun getSessionActivity(): Class<out Activity>? {
        // When isEveryNthAd returns true the player screen is opened; otherwise the activity on
        // top of the stack, or HomeActivity when the stack returns none.
        val clz = if (TmeAiAudioAdHelper.isEveryNthAd()) {
            MediaPlayerActivity::class.java
        } else {
            ActivityStack.getTopActivity()?.javaClass ?: HomeActivity::class.java
        }
        logDebug("AiAudioMediaSessionProviderData->getSessionActivity.name=${clz.name}")
        return clz
    }

    override fun getExtras(): Bundle? = null

    override fun updateMediaSessionMetadata(builder: MediaMetadataCompat.Builder, isCollect: Boolean) {
        TmeAiAudioAdHelper.addAdMetadata(builder)
        // The heart rating is always set to not rated here.
        builder.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(false))

        // The ad's cover address, as addAdMetadata put it into the metadata.
        val url = builder.build().getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).orEmpty()
        if (url.isNotEmpty()) {
            // 异步加载封面图并更新 MediaSession
            appScope().launchCoroutine {
                val image = BitmapLoader.loadBitmap(url)
                logDebug(" AiAudioMediaSessionProviderData bitmap.width=${image?.width} height=${image?.height} size=${image?.byteCount}")
                if (image != null) {
                    // The session's current metadata is read back so its other fields are kept; if
                    // reading throws, the builder starts empty and ends up with only the ad fields
                    // and the bitmap.
                    var metadata: MediaMetadataCompat? = null
                    try {
                        metadata = MediaSessionManager.getMediaSession()?.controller?.metadata
                    } catch (e: Throwable) {
                        logDebug("AiAudioMediaSessionProviderData getMetadata failed: ${e.message}")
                    }
                    val newBuilder = metadata?.let { MediaMetadataCompat.Builder(it) } ?: MediaMetadataCompat.Builder()
                    // Ad fields are applied again over the copied metadata before the bitmap is
                    // added, so they win over whatever the session held.
                    TmeAiAudioAdHelper.addAdMetadata(newBuilder)
                    newBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, image)
                    
                    try {
                        // Runs after the bitmap load completes, so it can overwrite metadata set
                        // in the meantime with a copy taken after the load.
                        MediaSessionManager.getMediaSession()?.setMetadata(newBuilder.build())
                    } catch (e: Exception) {
                        logDebug("AiAudioMediaSessionProviderData setMetadata error: ${e.message}")
                    }
                }
            }
        }
    }

    override fun startPlaybackService() {
        logDebug("AiAudioMediaSessionProviderData ->播控拉起播放服务")
    }

    override fun getQueue(): List<MediaSessionCompat.QueueItem> = mutableListOf()

    override fun getQueueItems(): List<MediaSessionCompat.QueueItem>? = ArrayList()

    override fun getErrorInfo(e: Throwable?): Pair<Int, String>? {
        // The code is 0 in both cases; only the message separates a lost connection from other
        // failures.
        return if (!NetWorkUtil.isNetworkConnected()) {
            0 to "NETWORK_ERROR"
        } else {
            0 to "PLAY_FAILED"
        }
    }

    fun logDebug(message: String) {
        TmeAiAudioAdHelper.logAiAudio(message)
    }
}
