/*
 * A RecyclerView holder that shows a video collection as a card with cover, name and description,
 * and plays the collection's video inline. bindVideoInfo puts the card back into cover state and
 * loads any cached position for the collection. onVisibilityChanged then calls startAutoPlay or
 * pausePlayback. startAutoPlay either resumes with a seek and play, when a pause is pending and
 * the URL is unchanged, or prepares the player through startSegmentPlay; that method seeks in its
 * ready callback and then swaps the cover for the video. The flags playUrl, playing, resumePending
 * and savedPositionMs decide which path runs, and pauses write the position to VideoProgressCache
 * under the collectionId.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.listen.book.data.VideoCollectionManga
import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView
import dalsanex.ixrovik.listen.common.utils.VideoPlayHelper
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.view.CardExoVideoView
import dalsanex.ixrovik.widget.GlideImageView

import logging.LogConfig
import logging.LogFactory

/**
 * Subclasses can override bindVideoInfo and must call super so that the player and progress state
 * are set up.
 */
open class RecommendVideoBaseViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val itemViews: View = itemViews
    val coverImage: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    private val hotValueView: CommonHotValueView = itemViews.findViewById(R.id.view_book_hot_value)
    private val tagText: TextView = itemViews.findViewById(R.id.tv_tag)
    private val rightTagText: TextView = itemViews.findViewById(R.id.tv_right_tag)
    private val nameText: TextView = itemViews.findViewById(R.id.tv_name)
    private val recReasonText: TextView = itemViews.findViewById(R.id.tv_rec_reason)
    val touchView: PageLongTouchView = itemViews.findViewById(R.id.touch_view)
    val playerIconBg: ImageView = itemViews.findViewById(R.id.iv_player_icon_bg)
    private val playerIcon: ImageView = itemViews.findViewById(R.id.iv_player_icon)
    val videoPlayer: CardExoVideoView = itemViews.findViewById(R.id.video_player)

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by bindVideoInfo; while it is null, onVisibilityChanged does nothing and progress
     * is not saved.
     */
    private var videoCollection: VideoCollectionManga? = null
    /**
     * The URL last handed to the player; startAutoPlay compares it with the new URL to choose
     * between resuming and a fresh prepare, and cancelPendingPlay clears it.
     */
    private var playUrl: String? = null
    private var playing = false
    /**
     * True when the next start should seek to savedPositionMs and play, rather than prepare again;
     * it is set by a pause or by a cached entry.
     */
    private var resumePending = false
    private var pendingPlayRunnable: Runnable? = null
    private var savedPositionMs = 0L
    private var startPositionMs: Long = 0L // 准备完成后 seek 的目标位置
    /**
     * Reset to false on bind and on each fresh start, and set to true in the player's ready
     * callback.
     */
    var pausedForVisibility = false

    open fun bindVideoInfo(videoInfo: VideoCollectionManga) {
        coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        coverImage.placeholderImage = R.drawable.pic_default_video_cover
        ImageLoader.loadImage(coverImage, videoInfo.cover)
        nameText.text = videoInfo.name
        showRightTag()
        bindDescription(videoInfo)

        // Called on every bind so that a recycled holder shows the cover and hides the previous
        // item's video.
        prepareVideoPlayer(videoInfo)
        updateMusicPlayIcon(videoInfo)
        videoCollection = videoInfo
        pausedForVisibility = false
        // 获取缓存进度，记录日志
        val cached = VideoProgressCache.get(videoInfo.collectionId)
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrVideo_r_setVideoItemViewData",
            "collectionId" + videoInfo.collectionId
                    + " pausedForVisibility=" + cached.toString()
                    + " name" + videoInfo.name
        )
        // Applied last, so resume state left by the previously bound item is replaced; a null
        // entry clears resumePending and the saved position.
        applyCachedProgress(cached)
    }

    /**
     * Shows the stop icon only when this collection is PlayerManager's current item and the play
     * state equals 3; every other case shows the play icon.
     */
    open fun updateMusicPlayIcon(manga: VideoCollectionManga?) {
        if (isPlayingCollection(manga)) {
            val playerState = PlayerManager.getPlayController()?.getPlayState()
            if (playerState != 3) {
                playerIcon.setImageResource(R.drawable.icon_music_cover_play)
            } else {
                playerIcon.setImageResource(R.drawable.icon_music_cover_stop)
            }
        } else {
            playerIcon.setImageResource(R.drawable.icon_music_cover_play)
        }
    }

    fun showCover() {
        coverImage.alpha = 1f
        coverImage.visibility = View.VISIBLE
    }

    fun showVideoPlayer() {
        videoPlayer.visibility = View.VISIBLE
        coverImage.visibility = View.INVISIBLE
    }

    /**
     * Prefers firstSectionUrl and falls back to shareVideoUrl, or to an empty string when both are
     * missing, which makes startAutoPlay return without playing.
     */
    fun getPlayUrl(manga: VideoCollectionManga): String {
        return if (!manga.firstSectionUrl.isNullOrEmpty()) {
            manga.firstSectionUrl!!
        } else {
            manga.shareVideoUrl.orEmpty()
        }
    }

    fun prepareVideoPlayer(manga: VideoCollectionManga) {
        videoPlayer.ensurePlayerAlive()
        // 0：按比例适配
        videoPlayer.lockResizeMode(0)

        coverImage.visibility = View.VISIBLE
        videoPlayer.visibility = View.INVISIBLE
        videoPlayer.setCornerRadiiDp(4f, 4f, 0f, 0f)
        // 1：单曲循环
        videoPlayer.setRepeatMode(1)
    }

    /**
     * When shown, it starts or resumes only if a resume is pending or nothing is playing; when
     * hidden, it pauses only an active playback.
     */
    fun onVisibilityChanged(visible: Boolean) {
        val info = videoCollection ?: return
        if (visible) {
            if (resumePending || !playing) {
                startAutoPlay(info)
            }
        } else {
            if (playing) pausePlayback()
        }
    }

    /**
     * Both conditions must hold: the player is visible and it was given this item's URL.
     */
    private fun isCurrentlyPlaying(manga: VideoCollectionManga) =
        videoPlayer.visibility == View.VISIBLE && playUrl == getPlayUrl(manga)

    /**
     * Compares collectionIds with the shared player's current item, so it is also true when there
     * is no current item and manga is null.
     */
    fun isPlayingCollection(manga: VideoCollectionManga?): Boolean {
        val item = PlayerManager.getCurrentVideoItem()
        return item?.episodeInfo?.collectionId == manga?.collectionId
    }

    fun startAutoPlay(videoInfo: VideoCollectionManga) {
        // Runs first so that a position saved under this collectionId is picked up; it is skipped
        // while playing.
        restoreProgressFromCache(videoInfo)
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d(
                "LrVideo_r_startAutoPlay",
                "videoInfo.name" + videoInfo.name +
                        " videoInfo.shareVideoUrl" + videoInfo.shareVideoUrl +
                        " videoInfo.firstSectionUrl" + videoInfo.firstSectionUrl
            )
        val newUrl = getPlayUrl(videoInfo)
        if (newUrl.isEmpty()) return

        // 统一计算目标位置
        val targetPosition = savedPositionMs.takeIf { it > 0 } ?: 0L

        // resumePending：URL 没变、有暂停记录 → seek + play，不 prepare
        if (resumePending && playUrl == newUrl) {
            // Resume path: the player already holds this URL, so it seeks and plays without
            // preparing. For example, after a pause at 8500 ms it seeks to 8500.
            resumePending = false
            videoPlayer.seek(targetPosition)
            videoPlayer.play()
            playing = true
            showVideoPlayer()
            return
        }

        // Avoids preparing again when the same URL is already showing.
        if (isCurrentlyPlaying(videoInfo)) return

        pausedForVisibility = false
        // The cover stays up until the ready callback in startSegmentPlay shows the player.
        showCoverAndHideVideo()
        VideoPlayHelper.setupVideo(videoPlayer, itemViews, newUrl, 20, 2)
        playUrl = newUrl
        playing = true
        resumePending = false
        startSegmentPlay(targetPosition)
    }

    /**
     * 从指定位置开始播放一段视频。
     * @param position 开始播放的位置（毫秒），小于 0 时按 0 处理
     */
    private fun startSegmentPlay(position: Long) {
        val url = playUrl ?: return
        val targetPosition = position.takeIf { it > 0L } ?: 0L
        // Kept in a field so that the ready callback seeks once and then clears it. For example,
        // 12000 gives one seek to 12000 ms, and later ready calls see 0 and do not seek.
        startPositionMs = targetPosition
        pausedForVisibility = false
        videoPlayer.setOnPlayReady {
            val startPosition = startPositionMs
            if (startPosition > 0) {
                startPositionMs = 0L
                videoPlayer.seek(startPosition)
            }
            pausedForVisibility = true
            LogFactory.getPlayLogger(LogConfig.DEFAULT)
                .d("LrVideo_r_startSegmentPlay", "onPlayReady startPositionMs=$startPosition ")
            showVideoPlayer()
        }
        // On an error, stopAutoPlay returns the card to the cover, clears the state and drops
        // playUrl.
        videoPlayer.setOnPlayError {
            startPositionMs = 0L
            LogFactory.getPlayLogger(LogConfig.DEFAULT).e("LrVideo_r_startSegmentPlay", "onPlayError")
            stopAutoPlay()
        }
        videoPlayer.prepareAndPlay(url, 0f)
    }

    /**
     * Saves the live position both in the field and in the cache, so a rebind of the same
     * collection can resume.
     */
    fun pausePlayback() {
        if (!playing) return
        pendingPlayRunnable?.let { mainHandler.removeCallbacks(it) }
        savedPositionMs = videoPlayer.currentPosition()
        videoPlayer.pause()
        playing = false
        resumePending = true
        saveProgressToCache()
    }

    /**
     * A full reset. Clearing playUrl forces a fresh prepare on the next start, while the cached
     * entry for the collection is left as it is.
     */
    fun stopAutoPlay() {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrVideo_r", "stopAutoPlay")
        cancelPendingPlay()
        startPositionMs = 0L
        videoPlayer.seek(0)
        videoPlayer.pause()
        videoPlayer.setBackgroundColor(Color.TRANSPARENT)
        hideVideo()
        showCover() // 停止时显示封面
        playing = false
        resumePending = false
        savedPositionMs = 0L
    }

    private fun showCoverAndHideVideo() {
        coverImage.visibility = View.VISIBLE
        videoPlayer.visibility = View.INVISIBLE
    }

    fun isPlaying() = playing

    /**
     * 正在播放时暂停并保存进度，否则仅在有进度时写入缓存。
     */
    fun pauseOrSaveProgress() {
        if (playing) {
            pausePlayback()
            return
        }
        // The condition also holds for a pending resume at position 0.
        if (resumePending || savedPositionMs > 0L) {
            saveProgressToCache()
        }
    }

    /**
     * Nulling playUrl means neither isCurrentlyPlaying nor the resume path in startAutoPlay can
     * match afterwards.
     */
    private fun cancelPendingPlay() {
        pendingPlayRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingPlayRunnable = null
        playUrl = null
    }

    /**
     * Does nothing if no collection was bound; negative positions are stored as 0.
     */
    private fun saveProgressToCache() {
        videoCollection?.let {
            VideoProgressCache.put(it.collectionId, savedPositionMs.coerceAtLeast(0L))
        }
    }

    private fun restoreProgressFromCache(videoInfo: VideoCollectionManga) {
        // Prevents an older cached position from overwriting the state of a live playback.
        if (playing) return

        VideoProgressCache.get(videoInfo.collectionId)?.let { cached ->
            applyCachedProgress(cached)
        }
    }

    /**
     * 应用缓存的进度到内部状态。
     * 若 cached 为 null，则重置为无进度状态。
     */
    fun applyCachedProgress(cached: VideoProgressCache.ProgressEntry?) {
        if (cached != null) {
            resumePending = true
            savedPositionMs = (cached.position).coerceAtLeast(0L)
        } else {
            resumePending = false
            savedPositionMs = 0L
        }
    }

    /**
     * Shows the trimmed description at 12dp text size, or removes the view from layout when the
     * description is empty.
     */
    private fun bindDescription(manga: VideoCollectionManga) {
        if (StringUtil.isNotEmpty(manga.description)) {
            recReasonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            recReasonText.visibility = View.VISIBLE
            recReasonText.text = manga.description!!.trim()
        } else {
            recReasonText.visibility = View.GONE
        }
    }

    private fun showRightTag() {
        rightTagText.visibility = View.VISIBLE
    }

    fun hideVideo() {
        videoPlayer.visibility = View.INVISIBLE
    }

}
