/*
 * Shows one looping skin background (a still image, a muted video or a PAG animation) in this
 * frame, with one child visible and the others hidden. show() skips a repeat of the same path and
 * type. Otherwise it resets state, releases any player and sends the source to a per-type method.
 * VIDEO falls back to PAG, then STATIC, then a hidden view; PAG falls back to STATIC, then hidden.
 * Each display method records the shown path in needUpdatePath and starts an IO job that reads the
 * media size. That result is applied on the main thread only if the path is still current, and it
 * stores the width/height ratio that onMeasure uses to size a wrap_content height.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.listen.common.widget.CommonPagView
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import kotlinx.coroutines.Dispatchers
import logging.LogConfig
import logging.LogFactory
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import java.io.File
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.launch
import org.libpag.PAGFile
import org.libpag.PAGScaleMode

/**
 * 播放器皮肤动态资源播放器
 * 负责将 SkinBackground 渲染为 STATIC / VIDEO / PAG
 */
class PlayerSkinMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on first access, which also adds it as a child. clearMedia touches it on every show,
     * so it exists even when only video or PAG is played.
     */
    private val staticImageView: ImageView by lazy {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }.also {
            this@PlayerSkinMediaView.addView(it)
        }
    }

    /**
     * Created and added lazily like staticImageView; clearMedia, pause, resume and releaseAll all
     * reach it, so it is created even for static or video skins.
     */
    private val pagView: CommonPagView by lazy {
        CommonPagView(context).apply {
            // 固定循环播放
            repeatCount = -1
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }.also {
            this@PlayerSkinMediaView.addView(it)
        }
    }

    /**
     * Last source given to show(), used for the duplicate check and by pause/resume; null after
     * releaseAll or clearState, which turns pause, resume and applyScaleMode into no-ops.
     */
    private var origin: PlayerSkinViewModel.SkinBackground? = null
    /**
     * Path actually being displayed, which after a fallback is the PAG or static path rather than
     * origin.path; async ratio results are applied only when their path still equals it, and
     * applyScaleMode does nothing while it is null or empty.
     */
    private var needUpdatePath: String? = null

    /**
     * 媒体宽高比缓存
     */
    private var videoSize: Float? = null

    /**
     * 视频播放
     */
    private var playerView: PlayerView? = null
    /**
     * A new instance is built for each showVideo call and released in clearMedia(true).
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Kept so clearMedia can detach it before releasing the player.
     */
    private var playerListener: Player.Listener? = null

    /**
     * 统一显示入口
     */
    fun show(source: PlayerSkinViewModel.SkinBackground) {
        // When path and type match the current source, the media keeps playing untouched; only
        // visibility is restored.
        if (origin?.path == source.path && origin?.type == source.type) {
            // 同一 path 且同一类型，不重复处理
            visibility = View.VISIBLE
            return
        }

        LogFactory.get(LogConfig.DEFAULT).d("PlayerSkin", "[PlayerSkinMediaView:show] type=${source.type}, path=${source.path}")
        // needUpdatePath is cleared before anything else so size results still in flight for the
        // previous media fail their path check and are dropped.
        origin = source
        needUpdatePath = null
        videoSize = null
        // With videoSize now null, this relayout makes onMeasure fall back to the parent's height
        // spec until the new ratio arrives.
        requestLayout()

        // Releases the old player, listener and PlayerView, so every new source starts with no
        // player.
        clearMedia(true)
        visibility = View.VISIBLE

        when (source.type) {
            PlayerSkinViewModel.SkinMediaType.STATIC -> showStatic(source.path)
            PlayerSkinViewModel.SkinMediaType.VIDEO -> showVideoWithFallback(source)
            PlayerSkinViewModel.SkinMediaType.PAG -> showPagWithFallback(source)
        }
    }

    /**
     * 播放暂停
     */
    fun pausePlayback() {
        val source = origin ?: return
        when (source.type) {
            // A VIDEO source may be showing its PAG fallback, so the PAG view is paused too when
            // visible; after such a fallback exoPlayer is null.
            PlayerSkinViewModel.SkinMediaType.VIDEO -> {
                exoPlayer?.playWhenReady = false
                if (pagView.visibility == View.VISIBLE) pagView.pauseAnimation()
            }

            PlayerSkinViewModel.SkinMediaType.PAG -> {
                pagView.pauseAnimation()
            }

            PlayerSkinViewModel.SkinMediaType.STATIC -> {
                // STATIC 无动画，暂不处理
            }
        }
    }

    /**
     * 恢复继续播放
     */
    fun resumePlayback() {
        val source = origin ?: return
        when (source.type) {
            // Mirrors pausePlayback: the player and, when visible, a PAG fallback are resumed.
            PlayerSkinViewModel.SkinMediaType.VIDEO -> {
                exoPlayer?.playWhenReady = true
                if (pagView.visibility == View.VISIBLE) pagView.resumeAnimation()
            }

            PlayerSkinViewModel.SkinMediaType.PAG -> {
                pagView.resumeAnimation()
            }

            PlayerSkinViewModel.SkinMediaType.STATIC -> {
                // STATIC 无动画，暂不处理
            }
        }
    }

    /**
     * 应用缩放模式
     */
    fun applyScaleMode() {
        // Reached from handleUpdate once a ratio is known; it branches on origin's type, so the
        // VIDEO branch acts only while a playerView exists.
        if (needUpdatePath.isNullOrEmpty()) return
        when (origin?.type ?: return) {
            PlayerSkinViewModel.SkinMediaType.STATIC -> {
                // Same rule as showStatic: a wrap_content height is sized to the image ratio in
                // onMeasure, so the whole image is fitted; otherwise it is cropped to fill.
                val heightCfg = layoutParams?.height
                val isWrapContent = heightCfg == LayoutParams.WRAP_CONTENT
                staticImageView.scaleType = if (isWrapContent) {
                    // wrap_content 场景：完整显示，避免裁剪
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }
            }

            PlayerSkinViewModel.SkinMediaType.VIDEO -> {
                playerView?.let { applyVideoResizeMode(it) }
            }

            PlayerSkinViewModel.SkinMediaType.PAG -> {
                applyPagScaleMode()
            }
        }
    }

    /**
     * 视频缩放模式：wrap_content 场景完整显示
     */
    private fun applyVideoResizeMode(view: PlayerView) {
        // FIT matches the ratio-based height from onMeasure for wrap_content; ZOOM fills a fixed
        // size and crops the overflow.
        val isWrapContent = layoutParams?.height == LayoutParams.WRAP_CONTENT
        view.resizeMode = if (isWrapContent) {
            // wrap_content 场景：视频完整显示
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        } else {
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    }

    /**
     * PAG 缩放模式：wrap_content 场景完整显示
     */
    private fun applyPagScaleMode() {
        // LetterBox shows the whole animation when the height follows its ratio; Zoom fills a
        // fixed-size frame.
        val wrapHeight = layoutParams?.height == LayoutParams.WRAP_CONTENT
        pagView.scaleMode =
            if (wrapHeight)
                PAGScaleMode.LetterBox
            else
                PAGScaleMode.Zoom
    }

    /**
     * 释放资源
     */
    fun releaseAll() {
        // Same reset as clearState but also releases the PAG animation and leaves visibility
        // unchanged.
        origin = null
        needUpdatePath = null
        videoSize = null
        requestLayout()
        clearMedia(true)
        pagView.releaseAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detaching, origin is null, so a later show() of the same source rebuilds
        // everything instead of taking the duplicate shortcut.
        releaseAll()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced only when layout height is wrap_content, the width is known and a
        // positive ratio is stored; e.g. width 1080 with ratio 1920/1080 gives 1080 / 1.778 =
        // 607.5, truncated to 607 px.
        val isWrapHeight = (layoutParams != null && layoutParams.height == LayoutParams.WRAP_CONTENT)
        val containerWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = videoSize
        if (isWrapHeight && containerWidth > 0 && desiredHeight != null && desiredHeight > 0f) {
            val heightPx = (containerWidth / desiredHeight).toInt().coerceAtLeast(0)
            val exactHeightSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY)
            // Children are measured against the exact computed height, then the frame's own size
            // is set to the container width and that height.
            super.onMeasure(widthMeasureSpec, exactHeightSpec)
            setMeasuredDimension(containerWidth, heightPx)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 显示 STATIC（图片加载）
     */
    private fun showStatic(staticPath: String) {
        // 隐藏其它两个
        playerView?.visibility = View.GONE
        pagView.visibility = View.GONE
        // 显示 static
        needUpdatePath = staticPath
        val heightCfg = layoutParams?.height
        val isWrapContent = heightCfg == LayoutParams.WRAP_CONTENT
        staticImageView.scaleType = if (isWrapContent)
            ImageView.ScaleType.FIT_CENTER
        else
            ImageView.ScaleType.CENTER_CROP
        staticImageView.visibility = View.VISIBLE
        // The ratio lookup starts before Glide loads the image; it finishes on its own schedule
        // and is applied through handleUpdate.
        updateStaticAspectRatio(staticPath)
        Glide.with(staticImageView)
            .load(File(staticPath))
            .dontTransform()
            .into(staticImageView)
    }

    /**
     * 显示 PAG（文件校验通过后直接播放）
     */
    private fun showPag(pagPath: String) {
        // 隐藏其它两个
        staticImageView.visibility = View.GONE
        playerView?.visibility = View.GONE
        // 显示 PAG
        applyPagScaleMode()
        pagView.visibility = View.VISIBLE
        needUpdatePath = pagPath
        updatePagAspectRatio(pagPath)
        pagView.playFile(pagPath, -1)
    }

    /**
     * 显示 VIDEO（文件校验通过后直接播放）
     */
    private fun showVideo(videoPath: String) {
        // 隐藏其它两个
        staticImageView.visibility = View.GONE
        pagView.visibility = View.GONE

        // 获取或创建 PlayerView
        val videoView = playerView ?: PlayerView(context).apply {
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            this@PlayerSkinMediaView.addView(this)
        }.also {
            playerView = it
        }

        // 显示 Video
        applyVideoResizeMode(videoView)
        videoView.visibility = View.VISIBLE
        needUpdatePath = videoPath
        updateVideoAspectRatio(videoPath)

        // 播放视频
        val source = origin
        playerListener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                LogFactory.get(LogConfig.DEFAULT).e("PlayerSkin", "[showVideo] playback error: ${error?.message}")
                // The player is captured when the error arrives and compared again after post. A
                // player that a later show or clear has already replaced then triggers no
                // fallback. The post also keeps the release in clearMedia out of the player's own
                // callback.
                val erroredPlayer = exoPlayer
                post {
                    if (erroredPlayer != null && erroredPlayer === exoPlayer) handleVideoPlaybackError(source)
                }
            }
        }
        // The application context is used so the player does not hold the view's context.
        val context = context.applicationContext
        exoPlayer = ExoPlayer.Builder(context).build().apply {
            // Muted and set to start as soon as it is prepared.
            volume = 0F
            playWhenReady = true
            addListener(playerListener!!)
            val dataSourceFactory = DefaultDataSource.Factory(context)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)))
            // Wrapping the source makes playback repeat without end, so no end-of-playback
            // handling is needed.
            val loopingMediaSource = LoopingMediaSource(mediaSource)
            setMediaSource(loopingMediaSource)
            prepare()
        }
        videoView.player = exoPlayer
    }

    /**
     * 显示 VIDEO，校验文件可播放性后分发，无可用资源时隐藏
     */
    private fun showVideoWithFallback(source: PlayerSkinViewModel.SkinBackground) {
        // The check only requires a non-empty file, so a corrupt video passes here and is handled
        // later by onPlayerError.
        if (isVideoFileValid(source.path)) {
            showVideo(source.path)
            return
        }

        // 视频不可用，尝试 PAG
        LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin",
            "[showVideoWithFallback] video invalid, trying fallback. path=${source.path}")
        // The PAG path uses the same existence and size check; the static path below is used
        // without any file check and is left to Glide.
        val validPagPath = source.pagPath?.takeIf { isVideoFileValid(it) }
        if (validPagPath != null) {
            LogFactory.get(LogConfig.DEFAULT).d("PlayerSkin", "[showVideoWithFallback] fallback to PAG: $validPagPath")
            showPag(validPagPath)
            return
        }

        // PAG 也不可用，尝试 STATIC
        source.staticPath?.let {
            LogFactory.get(LogConfig.DEFAULT).d("PlayerSkin", "[showVideoWithFallback] fallback to static: $it")
            showStatic(it)
            return
        }

        // 全部无可用资源，隐藏
        LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[showVideoWithFallback] no fallback available, hiding")
        // Hides the whole frame while origin keeps this source.
        visibility = View.GONE
    }

    /**
     * 显示 PAG，校验文件可播放性后分发，无可用资源时隐藏
     */
    private fun showPagWithFallback(source: PlayerSkinViewModel.SkinBackground) {
        // A PAG source has no video step in its chain; it drops straight to the static image.
        if (isVideoFileValid(source.path)) {
            showPag(source.path)
            return
        }

        // PAG 不可用，尝试降级 STATIC
        LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin",
            "[showPagWithFallback] PAG invalid, trying fallback. path=${source.path}")
        source.staticPath?.let {
            LogFactory.get(LogConfig.DEFAULT).d("PlayerSkin", "[showPagWithFallback] fallback to static: $it")
            showStatic(it)
            return
        }

        // 全部无可用资源，隐藏
        LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[showPagWithFallback] no fallback available, hiding")
        visibility = View.GONE
    }

    /**
     * 公共回调：更新资源完成后应用缩放模式 + 触发重绘
     */
    private fun handleUpdate(ratio: Float) {
        // Runs on the main thread via post, after the path check. Storing the ratio first lets
        // applyScaleMode and the following onMeasure both use it.
        videoSize = ratio
        applyScaleMode()
        requestLayout()
    }

    /**
     * 清除媒体资源（切换类型或彻底释放时调用）
     */
    private fun clearMedia(clearPlayer: Boolean) {
        // The PAG and static views are always hidden and the image is dropped. Every call in this
        // class passes true, which also removes the listener before release, so a released player
        // cannot send errors back, and detaches the PlayerView.
        pagView.pauseAnimation()
        pagView.visibility = View.GONE
        staticImageView.setImageDrawable(null)
        staticImageView.visibility = View.GONE
        if (clearPlayer) {
            playerListener?.let { exoPlayer?.removeListener(it) }
            playerListener = null
            exoPlayer?.release()
            exoPlayer = null
            playerView?.player = null
            removeView(playerView)
            playerView = null
        }
        playerView?.visibility = View.GONE
    }

    /**
     * 彻底清除状态并隐藏
     */
    fun clearState() {
        // Like releaseAll but also hides the frame, and keeps the PAG animation instead of
        // releasing it.
        origin = null
        needUpdatePath = null
        videoSize = null
        requestLayout()
        clearMedia(true)
        visibility = View.GONE
    }

    /**
     * 处理播放错误：释放当前 ExoPlayer 后降级 PAG → STATIC
     */
    private fun handleVideoPlaybackError(source: PlayerSkinViewModel.SkinBackground?) {
        // Without the captured source there are no fallback paths to try.
        if (source == null) return
        // 1. 释放 ExoPlayer（不释放 CommonPagView）
        clearMedia(true)
        // 2. 降级 PAG → STATIC
        source.pagPath?.let { pagPath ->
            if (isVideoFileValid(pagPath)) {
                LogFactory.get(LogConfig.DEFAULT).d("PlayerSkin", "[handleVideoPlaybackError] fallback to PAG: $pagPath")
                showPag(pagPath)
                return
            }
        }
        source.staticPath?.let {
            LogFactory.get(LogConfig.DEFAULT).d("PlayerSkin", "[handleVideoPlaybackError] fallback to static: $it")
            showStatic(it)
            return
        }
        // 3. 都失败则隐藏
        LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[handleVideoPlaybackError] no fallback available, hiding")
        visibility = View.GONE
    }

    /**
     * 校验文件是否存在且大小 > 0
     */
    private fun isVideoFileValid(filePath: String): Boolean {
        // Only existence and a length above zero are checked, not the format; any exception, such
        // as a denied file access, counts as invalid.
        return try {
            val file = File(filePath)
            file.exists() && file.length() > 0
        } catch (e: Exception) {
            LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[isVideoFileValid] check failed: ${e.message}")
            false
        }
    }

    /**
     * STATIC：只解码图片边界，取 outWidth / outHeight
     */
    private fun updateStaticAspectRatio(filePath: String) {
        // The job runs on the app-wide scope and is not cancelled when the media changes; the
        // needUpdatePath check after post is what discards stale results.
        appScope().launch(Dispatchers.IO) {
            try {
                // Only the bounds are decoded, so no pixels are loaded; when decoding fails the
                // sizes stay non-positive and the w > 0 && h > 0 check ignores them. A 1080x1920
                // image gives 0.5625.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(filePath, options)
                val w = options.outWidth
                val h = options.outHeight
                post {
                    if (w > 0 && h > 0 && needUpdatePath == filePath) {
                        handleUpdate((w.toFloat()) / h)
                    }
                }
            } catch (e: Throwable) {
                LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[updateStaticAspectRatio] failed: ${e.message}")
            }
        }
    }

    /**
     * VIDEO：用 MediaMetadataRetriever 取 WIDTH / HEIGHT
     */
    private fun updateVideoAspectRatio(filePath: String) {
        appScope().launch(Dispatchers.IO) {
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(filePath)
                    // Missing or non-numeric metadata becomes 0, which the positive-size check
                    // rejects; the retriever is released in finally on every path.
                    val w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                    val h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                    post {
                        if (w > 0 && h > 0 && needUpdatePath == filePath) {
                            handleUpdate((w.toFloat()) / h)
                        }
                    }
                } finally {
                    retriever.release()
                }
            } catch (e: Throwable) {
                LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[updateVideoAspectRatio] failed: ${e.message}")
            }
        }
    }

    /**
     * PAG：用 PAGFile.Load 取 width / height
     */
    private fun updatePagAspectRatio(filePath: String) {
        appScope().launch(Dispatchers.IO) {
            try {
                // A null result from Load becomes size 0 and is ignored; any throwable is only
                // logged, leaving videoSize null.
                val pagFile = PAGFile.Load(filePath)
                val w = pagFile?.width() ?: 0
                val h = pagFile?.height() ?: 0
                post {
                    if (w > 0 && h > 0 && needUpdatePath == filePath) {
                        handleUpdate((w.toFloat()) / h)
                    }
                }
            } catch (e: Throwable) {
                LogFactory.get(LogConfig.DEFAULT).w("PlayerSkin", "[updatePagAspectRatio] failed: ${e.message}")
            }
        }
    }

    companion object
}
