/*
 * Shows one video item in a recommendation list: a cover image, later swapped for a blurred copy,
 * sits over an inline player that fades in once playback is ready. bind resets the views and loads
 * any saved position from VideoProgressCache. playVideo then either resumes the URL already loaded
 * or sets up the player and calls startPlayback, whose ready listener seeks to the saved position
 * and reveals the video. pausePlayback, onHostStop and onVisibilityChanged write the position back
 * to the cache, and resetPlayer returns to the cover when the player fails.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.BitmapBlurUtils
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.listen.book.data.VideoCollectionManga
import dalsanex.ixrovik.listen.common.utils.VideoPlayHelper
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.view.CardExoVideoView
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

import com.bumptech.glide.Glide

class PageRecommendModuleVideoViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val coverImage: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    private val rightTagText: TextView = itemViews.findViewById(R.id.tv_right_tag)
    val nameText: TextView = itemViews.findViewById(R.id.tv_name)
    val labelLayout: LinearLayout = itemViews.findViewById(R.id.ll_label)
    val bottomBg: RoundConstrainLayout = itemViews.findViewById(R.id.view_bottom_bg)
    val hotValueView: CommonHotValueView = itemViews.findViewById(R.id.view_book_hot_value)
    val videoPlayer: CardExoVideoView = itemViews.findViewById(R.id.video_player)

    /**
     * URL last handed to the player; compared with getPlayUrl to decide whether the loaded video
     * can simply resume. clearPending sets it to null.
     */
    private var currentSectionUrl: String? = null
    private var currentVideo: VideoCollectionManga? = null
    /**
     * One-shot seek target that the ready listener in startPlayback consumes.
     */
    private var seekPosition = 0L
    /**
     * Position to resume from, never negative; saveProgress writes it to the cache.
     */
    private var savedProgress = 0L
    private var isReady = false
    private var isPlaying = false
    /**
     * True while a paused or cached position waits to be resumed; it selects the quick resume path
     * in playVideo.
     */
    private var pendingResume = false
    /**
     * Bound to the main looper; used here only to remove a queued pendingRunnable.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null

    fun bind(videoInfo: VideoCollectionManga) {
        currentVideo = videoInfo
        ImageLoader.loadImage(coverImage, videoInfo.cover)
        // The blurred cover arrives asynchronously, possibly after this holder has been rebound to
        // another item.
        GlideUtils.loadBitmapIfAlive(coverImage.context, videoInfo.cover) { resource ->
            val cornerRadius = itemViews.resources.getDimensionPixelSize(R.dimen.dimen_4)
            val options = GlideLoader.createRoundOptions(cornerRadius)
            val blurBitmap = resource?.let {
                BitmapBlurUtils.blur(
                    it, 115, 115, 25, 2
                )
            }

            if (currentVideo !== videoInfo) {
                // The holder now shows another item; its own cover is left as it is.
            } else if (blurBitmap != null) {
                Glide.with(coverImage.context)
                    .asBitmap()
                    .load(blurBitmap)
                    .placeholder(R.drawable.pic_default_video_cover_square)
                    .apply(options)
                    .into(coverImage)
            } else {
                // When the bitmap failed to load or blur, the plain cover is loaded again.
                ImageLoader.loadImage(coverImage, videoInfo.cover)
            }
        }
        nameText.text = videoInfo.name
        setupPlayer(videoInfo)
        isReady = false
        // Read after setupPlayer, so a rebound holder starts on the cover with this item's own
        // resume position, or with none.
        applyCachedProgress(VideoProgressCache.get(videoInfo.collectionId))
    }

    fun playVideo(videoInfo: VideoCollectionManga) {
        restoreProgressFrom(videoInfo)
        val url = getPlayUrl(videoInfo)
        // Neither firstSectionUrl nor shareVideoUrl is set, so nothing is played.
        if (url.isEmpty()) return
        val savedPosition = savedProgress.coerceAtLeast(0L)
        // Quick resume: the same URL is still loaded, so the player only seeks and plays without
        // preparing again. Example: paused at 12000 leaves savedProgress 12000 and pendingResume
        // true, so this calls seek(12000), play, then reveals the player.
        if (pendingResume && currentSectionUrl == url) {
            pendingResume = false
            videoPlayer.seek(savedPosition)
            videoPlayer.play().let {
                isPlaying = true
            }
            showCover()
            return
        }

        // 如果正在播放同一个视频，不重复播放
        if (isPlayerVisible(videoInfo)) return

        isReady = false
        // The player becomes visible but transparent above the cover, so the cover stays on screen
        // until the ready listener reveals the video.
        showPlayer()
        VideoPlayHelper.setupVideo(videoPlayer, itemViews, url, 20, 2)
        currentSectionUrl = url
        isPlaying = true
        pendingResume = false
        startPlayback(if (savedPosition > 0) savedPosition else 0L)
    }

    /**
     * 启动播放逻辑：准备监听器 → 准备播放 → ready后seek → 显示
     */
    private fun startPlayback(initialSeek: Long) {
        val url = currentSectionUrl ?: return
        // Example: initialSeek 12000 sets seekPosition 12000; on ready the player seeks once and
        // seekPosition drops to 0, so a later ready callback does not jump back.
        seekPosition = initialSeek.coerceAtLeast(0L)
        isReady = false

        // Both listeners are registered before prepareAndPlay, so they are in place when the
        // player reports ready or an error.
        videoPlayer.setOnPlayReady {
            if (seekPosition > 0) {
                val pos = seekPosition
                seekPosition = 0L
                videoPlayer.seek(pos)
            }
            isReady = true
            showCover()
        }
        videoPlayer.setOnPlayError {
            seekPosition = 0L
            // On failure the holder falls back to the cover and forgets its saved position.
            resetPlayer()
        }
        videoPlayer.prepareAndPlay(url, 0f)
    }

    /**
     * 恢复播放器到初始状态
     */
    private fun resetPlayer() {
        // clearPending also clears currentSectionUrl, so the next playVideo prepares the URL
        // afresh instead of taking the quick resume path.
        clearPending()
        seekPosition = 0L
        videoPlayer.seek(0L)
        videoPlayer.pause()
        videoPlayer.setBackgroundColor(0)
        videoPlayer.visibility = View.GONE
        coverImage.alpha = 1f
        coverImage.visibility = View.VISIBLE
        isPlaying = false
        pendingResume = false
        savedProgress = 0L
    }

    /**
     * A cache entry means resume; a missing one clears any resume state left from the previous
     * item. Negative positions become 0.
     */
    private fun applyCachedProgress(entry: VideoProgressCache.ProgressEntry?) {
        if (entry != null) {
            pendingResume = true
            savedProgress = entry.position.coerceAtLeast(0L)
        } else {
            pendingResume = false
            savedProgress = 0L
        }
    }

    /**
     * While playing, pausePlayback captures and stores the live position; otherwise only a pending
     * or nonzero position is written, so a holder that never played adds no cache entry.
     */
    fun onHostStop() {
        if (isPlaying) {
            pausePlayback()
        } else if (pendingResume || savedProgress > 0L) {
            saveProgress()
        }
    }

    /**
     * 清理待处理的延迟任务
     */
    private fun clearPending() {
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = null
        currentSectionUrl = null
    }

    /**
     * Becoming visible calls playVideo whenever a resume is pending or nothing is playing; a
     * holder that is still playing is left alone.
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        val manga = currentVideo ?: return
        if (isVisible) {
            // 恢复可见，如果之前在播放则恢复
            if (pendingResume) {
                playVideo(manga)
            } else if (!isPlaying) {
                playVideo(manga)
            }
        } else {
            // 变为不可见（暂停播放）
            if (isPlaying) {
                pausePlayback()
            }
        }
    }

    /**
     * A non-empty firstSectionUrl wins; otherwise shareVideoUrl is used, or an empty string when
     * that is null.
     */
    private fun getPlayUrl(manga: VideoCollectionManga): String {
        return if (manga.firstSectionUrl.isNullOrEmpty()) {
            manga.shareVideoUrl.orEmpty()
        } else {
            manga.firstSectionUrl!!
        }
    }

    /**
     * Called from bind: hides the player behind a fully opaque cover and keeps the right tag on
     * top.
     */
    private fun setupPlayer(manga: VideoCollectionManga) {
        videoPlayer.ensurePlayerAlive()
        videoPlayer.lockResizeMode(0)
        coverImage.visibility = View.VISIBLE
        coverImage.alpha = 1f
        videoPlayer.visibility = View.GONE
        videoPlayer.setCornerRadiiDp(4f, 4f, 0f, 0f)
        videoPlayer.setRepeatMode(1)
        rightTagText.bringToFront()
    }

    /**
     * True only when the player is shown and already holds this item's URL.
     */
    private fun isPlayerVisible(manga: VideoCollectionManga): Boolean {
        return videoPlayer.visibility == View.VISIBLE && currentSectionUrl == getPlayUrl(manga)
    }

    /**
     * 切换封面和视频播放器的显示状态
     */
    private fun showCover() {
        // Makes the player opaque and hides the cover; this is the last step of both playback
        // paths.
        videoPlayer.alpha = 1f
        coverImage.visibility = View.INVISIBLE
        coverImage.alpha = 0f
    }

    fun pausePlayback() {
        if (!isPlaying) return
        pendingRunnable?.let { handler.removeCallbacks(it) }
        // The position is read before pausing and then cached, so a later playVideo can resume
        // from it.
        savedProgress = videoPlayer.currentPosition()
        videoPlayer.pause()
        isPlaying = false
        pendingResume = true
        saveProgress()
    }

    private fun showPlayer() {
        coverImage.visibility = View.VISIBLE
        coverImage.alpha = 1f
        videoPlayer.visibility = View.VISIBLE
        videoPlayer.alpha = 0f
        // The player is raised first, then the right tag, so the tag stays drawn above the video.
        videoPlayer.bringToFront()
        rightTagText.bringToFront()
    }

    private fun restoreProgressFrom(manga: VideoCollectionManga) {
        // A playing holder keeps its live state; otherwise a cached entry replaces savedProgress,
        // and a missing entry leaves current values untouched.
        if (isPlaying) return
        val entry = VideoProgressCache.get(manga.collectionId) ?: return
        applyCachedProgress(entry)
    }

    private fun saveProgress() {
        // Keyed by collectionId; does nothing before bind has set currentVideo.
        currentVideo?.let { manga ->
            VideoProgressCache.put(
                manga.collectionId,
                savedProgress.coerceAtLeast(0L)
            )
        }
    }

    companion object {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_page_recommend_module_video_item_view,
                parent, false
            )
            return PageRecommendModuleVideoViewHolder(view)
        }
    }
}
