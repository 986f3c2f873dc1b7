/*
 * Builds a short share video from a cached audio clip, a book cover and chapter text, and exposes
 * its progress, first frame, result path and errors as flows for the UI. The caller fills the
 * public input fields first: cachedAudioFile, clientContent, chapterItem and preloadedLrcList. It
 * then starts either the animated-lyrics generator or the plain generator. Each start first calls
 * abortGeneration, which cancels the previous generator and coroutine and clears the old output,
 * so only one generation runs at a time. The generator's listener callbacks write back into the
 * private flows, and onCleared releases the bitmap and the cache files.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.viewModelScope
import videoparams.AnimConfig
import videoparams.AnimGenerateParams
import videoparams.PlainConfig
import videoparams.PlainGenerateParams
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ColorExtractor
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.listen.mediaplayer.videoshare.engine.BaseVideoGenerator
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientContent
import logging.LogConfig
import logging.LogFactory
import com.bumptech.glide.Glide
import videoengine.AnimVideoGenerator
import videoengine.GenerateListener
import videoengine.PlainVideoGenerator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import player.PlayerManager

class VideoShareViewModel : BaseDisposableViewModel() {

    // === 入口参数 ===

    var entryMode: String = "generate_directly"

    /** 分享目标平台，默认 -1 */
    var targetPlatform: Int = -1

    // === 共享数据 ===

    var clientContent: ClientContent? = null

    /**
     * The chapter's chapterName becomes the video title, or an empty title when this is null.
     */
    var chapterItem: ResourceChapterItem? = null

    var playUrl: String? = null

    var eKey: String? = null

    /** 预加载的 LRC 歌词列表 */
    var preloadedLrcList: ArrayList<LrcInfo>? = null

    /** 当前视频生成任务的 Job 引用 */
    private var videoGenerateJob: Job? = null

    /** 用于视频生成的缓存音频文件 */
    var cachedAudioFile: File? = null

    // === 生成状态 ===

    private val _subtitles = MutableStateFlow<List<LrcInfo>>(emptyList())
    /**
     * Set only by loadQrcSubtitles; it starts as an empty list.
     */
    val subtitles: StateFlow<List<LrcInfo>> = _subtitles.asStateFlow()

    /** 生成进度：-1=未开始，0-100=进行中 */
    private val _generateProgress = MutableStateFlow(-1)
    /**
     * Generation moves this value from -1 up through 0..100, and abortGeneration or onError puts
     * it back to -1.
     */
    val generateProgress: StateFlow<Int> = _generateProgress.asStateFlow()

    /** 生成错误事件，null 表示重置 */
    private val _generationError = MutableSharedFlow<Throwable?>(extraBufferCapacity = 1)
    /**
     * tryEmit never suspends, and the single buffer slot holds one event for a slow collector.
     * With no replay, an event emitted while nothing is collecting is not delivered later.
     */
    val generationError: SharedFlow<Throwable?> = _generationError.asSharedFlow()

    /** 生成完成后的视频文件路径 */
    private val _videoPath = MutableStateFlow<String?>(null)
    /**
     * Set only when generation completes; abortGeneration deletes the file it points to and clears
     * it.
     */
    val videoPath: StateFlow<String?> = _videoPath.asStateFlow()

    /** 视频首帧画面（Bitmap）。持有所有权，通过 [releaseBitmaps] 或 [abortGeneration] 释放 */
    private val _firstFrame = MutableStateFlow<Bitmap?>(null)
    val firstFrame: StateFlow<Bitmap?> = _firstFrame.asStateFlow()

    /**
     * 中止当前视频生成任务并清理相关资源，用于取消或开始新一轮生成前的清理。
     */
    fun abortGeneration() {
        // Cancelling the generator before the job stops the engine's own work even if it runs
        // outside the coroutine.
        activeGenerator?.cancel()
        activeGenerator = null
        videoGenerateJob?.cancel()
        videoGenerateJob = null
        _generateProgress.value = -1
        // Emitting null tells collectors that any earlier error no longer applies.
        _generationError.tryEmit(null)
        // 清除视频路径并回收首帧 Bitmap
        _videoPath.value?.let { File(it).delete() }
        _videoPath.value = null
        // The flow stops exposing the bitmap before it is recycled, so new collectors never
        // receive a recycled bitmap.
        val frame = _firstFrame.value
        _firstFrame.value = null
        frame?.recycle()
    }

    /**
     * 释放持有的首帧 Bitmap 资源。
     */
    private fun releaseBitmaps() {
        val firstFrame = _firstFrame.value
        _firstFrame.value = null
        firstFrame?.recycle()
    }

    /**
     * 根据当前播放位置计算默认勾选的歌词行索引（当前行前4后5共10行）。
     * 总行数不足10时全部勾选；无法获取播放位置时从开头取10行。
     *
     * @return 默认勾选的歌词行索引集合，基于预加载的 LRC 列表
     */
    fun getDefaultSelectedIndices(): Set<Int> {
        // A missing list and an empty list both give an empty selection.
        val lrcList = preloadedLrcList ?: return emptySet()

        if (lrcList.isEmpty()) return emptySet()

        // If the player has no position, or throws, the window falls back to the start of the
        // list.
        val currentPos = try {
            PlayerManager.getInstance().playPosition?.position ?: 0L
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).w("VideoShare", "[getDefaultSelectedIndices]: 获取播放位置失败, $e")
            0L
        }

        // 没有播放位置或未命中任何行时，从第0行开始
        val currentIndex = if (currentPos > 0L) {
            // This finds the line whose [startTime, startTime + sustainTime) range holds the
            // position. For example, position 5200 matches a line with start 5000 and sustain 800.
            // A miss falls back to index 0.
            lrcList.indexOfFirst { currentPos >= it.startTime && currentPos < it.startTime + it.sustainTime }
                .takeIf { it >= 0 } ?: 0
        } else {
            0
        }

        // 总共就这么少，全部勾选
        if (lrcList.size <= MAX_SELECTION) {
            return (0 until lrcList.size).toSet()
        }

        // With 20 lines and currentIndex 10, the window is 6..15, which is 10 lines.
        var start = currentIndex - DEFAULT_LINES_BEFORE
        var end = currentIndex + DEFAULT_LINES_AFTER

        // 前边溢出，整体补往后挪
        if (start < 0) {
            end -= start
            start = 0
        }
        // 后边数不够，整体往前挪
        if (end > lrcList.size - 1) {
            start -= (end - (lrcList.size - 1))
            end = lrcList.size - 1
        }
        // This clamps start again in case the backward shift pushed it below zero.
        start = maxOf(0, start)

        return (start..end).toSet()
    }

    /**
     * 将预加载的歌词列表加载到字幕中。
     */
    fun loadQrcSubtitles() {
        // Copying the field to a local allows the null check to smart-cast it.
        val preloaded = preloadedLrcList
        if (preloaded.isNullOrEmpty()) {
            LogFactory.getLogger(LogConfig).e("VideoShare", "[loadQrcSubtitles]: preloadedLrcList 为空")
            return
        }
        // The flow holds the list instance itself. StateFlow only emits when the new value is
        // unequal, so setting an equal list again does not notify collectors.
        _subtitles.value = preloaded
    }

    /**
     * The framework cancels viewModelScope, and with it videoGenerateJob. The generator is
     * cancelled here explicitly. The bitmap is released before the cache files are deleted.
     */
    override fun onCleared() {
        super.onCleared()
        activeGenerator?.cancel()
        activeGenerator = null
        // 释放音频检查器
        audioFileChecker.release()
        // 释放持有的 Bitmap 资源
        releaseBitmaps()
        // 清理缓存文件
        deleteCacheFiles()
        preloadedLrcList = null
    }

    /**
     * 根据选中的歌词生成动画视频
     */
    fun startAnimGenerateEngine(subtitles: List<LrcInfo>) {
        // This clears any earlier run: it cancels it, deletes its video, drops its frame and
        // resets progress.
        abortGeneration()
        val appContext = AppContextHolder.getApplication()
        // Runs on the IO dispatcher because the Glide get() call below blocks until the cover has
        // loaded.
        videoGenerateJob = viewModelScope.launch(Dispatchers.IO) {
            if (appContext == null) {
                LogFactory.getLogger(LogConfig).e("VideoShare", "[startAnimGenerateEngine]: appContext 为空")
                onError(IllegalStateException("appContext is null"))
                return@launch
            }
            try {
                val audioFile = cachedAudioFile
                // A missing or deleted audio file ends the run through onError, and the generator
                // is never created.
                if (audioFile == null || !audioFile.exists()) {
                    onError(IllegalStateException("音频文件未就绪"))
                    return@launch
                }
                // An empty subtitles list makes first() throw, and the catch below routes that to
                // onError. For example, lines starting at 1000 and ending with start 8000 and
                // sustain 2000 give the range 1000..10000.
                val startTime = subtitles.first().startTime
                val endTime = subtitles.last().let { it.startTime + it.sustainTime }
                val config = AnimConfig(startTime = startTime, endTime = endTime)

                // The generator is stored before generate() runs, so abortGeneration can cancel it
                // mid-run.
                val generator = AnimVideoGenerator(config).also { activeGenerator = it }
                val outputDir = File(appContext.cacheDir, VIDEO_OUTPUT_DIR).apply { mkdirs() }
                // The current time in milliseconds keeps each output name distinct within the
                // video_share cache folder.
                val outputFile = File(outputDir, "share_${System.currentTimeMillis()}.mp4")
                val logo = AppCompatResources.getDrawable(appContext, R.drawable.lrts_logo)?.toBitmap()

                val coverUrl = clientContent?.iconUrl.orEmpty().let { ImageLoader.convertUrl(it) }
                val coverSized = ImageLoader.appendSuffix(coverUrl, "_326x326")
                // The decoded cover also provides the background colour through
                // getVideoBackgroundColor. A load failure throws here and ends in onError.
                val cover = Glide.with(appContext).asBitmap().load(coverSized).submit().get()
                val backgroundColor = getVideoBackgroundColor(cover)

                // The book name uses entityNameShort unless it is blank, then falls back to
                // entityName, and finally to an empty string.
                generator.generate(AnimGenerateParams(
                    audioPath = audioFile.absolutePath, outputPath = outputFile.absolutePath,
                    lines = subtitles, cover = cover, logo = logo,
                    title = chapterItem?.chapterName.orEmpty(),
                    bookName = clientContent?.extraData?.entityNameShort.orEmpty().ifBlank { clientContent?.extraData?.entityName }
                        .orEmpty(),
                    backgroundColor = backgroundColor, config = config
                ), object : GenerateListener {
                    override fun onFirstFrame(framePath: String) {
                        // If decoding fails, no first frame is published. The temporary frame file
                        // is deleted either way.
                        BitmapFactory.decodeFile(framePath)?.let { onFirstFrameReady(it) }
                        File(framePath).delete()
                    }

                    // The fraction is scaled and truncated: 0.427 becomes 42.
                    override fun onProgress(progress: Float) = this@VideoShareViewModel.onProgress((progress * 100).toInt())
                    // Clearing activeGenerator on completion stops a later abort from cancelling a
                    // generator that has already finished.
                    override fun onComplete(videoFile: File) { activeGenerator = null; onVideoGenerated(videoFile.absolutePath)
                    }

                    override fun onError(error: Exception) { activeGenerator = null; this@VideoShareViewModel.onError(error)
                    }
                })
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig).e("VideoShare", "[startAnimGenerateEngine]: 生成失败, error=$e")
                onError(e)
            }
        }
    }

    /**
     * 生成普通样式的分享视频
     */
    fun startPlainGenerateEngine() {
        // Works like the animated path but has no subtitle window. The clip position comes from
        // clientContent.curPlayPos, which defaults to 0.
        abortGeneration()
        val appContext = AppContextHolder.getApplication()
        videoGenerateJob = viewModelScope.launch(Dispatchers.IO) {
            if (appContext == null) {
                LogFactory.getLogger(LogConfig).e("VideoShare", "[startPlainGenerateEngine]: appContext 为空")
                onError(IllegalStateException("appContext is null"))
                return@launch
            }
            try {
                val audioFile = cachedAudioFile
                if (audioFile == null || !audioFile.exists()) {
                    onError(IllegalStateException("音频文件未就绪"))
                    return@launch
                }
                val config = PlainConfig()
                val generator = PlainVideoGenerator(config).also { activeGenerator = it }
                val outputDir = File(appContext.cacheDir, VIDEO_OUTPUT_DIR).apply { mkdirs() }
                val outputFile = File(outputDir, "share_${System.currentTimeMillis()}.mp4")
                val logo = AppCompatResources.getDrawable(appContext, R.drawable.lrts_logo)?.toBitmap()

                val coverUrl = clientContent?.iconUrl.orEmpty().let { ImageLoader.convertUrl(it) }
                val coverSized = ImageLoader.appendSuffix(coverUrl, "_326x326")
                val cover = Glide.with(appContext).asBitmap().load(coverSized).submit().get()
                val backgroundColor = getVideoBackgroundColor(cover)

                // PlainGenerateParams has no lyric lines. It takes curPlayPos in their place,
                // along with the same cover, logo, title and colour rules.
                generator.generate(PlainGenerateParams(
                    audioPath = audioFile.absolutePath, outputPath = outputFile.absolutePath, cover = cover, logo = logo,
                    title = chapterItem?.chapterName.orEmpty(),
                    bookName = clientContent?.extraData?.entityNameShort.orEmpty().ifBlank { clientContent?.extraData?.entityName }
                        .orEmpty(),
                    curPlayPos = clientContent?.curPlayPos ?: 0L,
                    backgroundColor = backgroundColor, config = config
                ), object : GenerateListener {
                    override fun onFirstFrame(framePath: String) {
                        // Same first-frame handling as the animated path: decode, publish, then
                        // delete the temp file.
                        BitmapFactory.decodeFile(framePath)?.let { onFirstFrameReady(it) }
                        File(framePath).delete()
                    }

                    // The fraction is scaled the same way, so 0.5 becomes 50.
                    override fun onProgress(progress: Float) = this@VideoShareViewModel.onProgress((progress * 100).toInt())
                    override fun onComplete(videoFile: File) { activeGenerator = null; onVideoGenerated(videoFile.absolutePath)
                    }

                    // Both failure routes reset progress to -1 through onError.
                    override fun onError(error: Exception) { activeGenerator = null; this@VideoShareViewModel.onError(error)
                    }
                })
            } catch (e: Exception) {
                // Logged under this method's tag, then reported through onError.
                LogFactory.getLogger(LogConfig).e("VideoShare", "[startPlainGenerateEngine]: 生成失败, error=$e")
                onError(e)
            }
        }
    }

    /** 根据索引取对应歌词行（从预加载的 LRC 列表中） */
    fun getSubtitles(selectedIndices: IntArray): List<LrcInfo>? {
        // Returns null only when nothing is preloaded. Indices outside the list are skipped, so
        // [0, 3, 99] on a 5-line list yields two lines.
        val lrcList = preloadedLrcList ?: return null
        return selectedIndices.mapNotNull { e -> lrcList.getOrNull(e) }
    }

    /** 从封面提取视频背景色。 */
    fun getVideoBackgroundColor(cover: Bitmap): Int {
        // The colour comes from the cover's dominant colour.
        return ColorExtractor.dominantColor(cover)
    }

    /** 生成完成：发送完成事件（终端状态） */
    fun onVideoGenerated(videoPath: String) {
        // This does not change generateProgress, which keeps its last reported value.
        _videoPath.value = videoPath
    }

    /** 生成失败：发送错误事件（终端状态） */
    fun onError(error: Throwable) {
        LogFactory.getLogger(LogConfig).e("VideoShare", "[VideoShareViewModel:onError]: error=${error.message}")
        // With the one-slot buffer, tryEmit can drop the error if a collector has not taken the
        // previous event.
        _generationError.tryEmit(error)
        // 重置进度为未开始，保证链路中断后 UI 不卡在进度态
        _generateProgress.value = -1
    }

    /** 删除生成的视频文件和音频缓存目录，释放磁盘空间 */
    private fun deleteCacheFiles() {
        // 清空缓存音频文件引用
        cachedAudioFile = null
        // 删除生成的视频文件
        _videoPath.value?.let {
            // Only the file at the current videoPath is removed from the output directory.
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
        // 删除所有音频缓存目录
        val appContext = AppContextHolder.getApplication()
        if (appContext != null) {
            // This deletes the whole audio cache folder, including files other than
            // cachedAudioFile.
            val cacheDir = File(appContext.cacheDir, VIDEO_SHARE_AUDIO_DIR)
            cacheDir.deleteRecursively()
        }
    }

    /** 音频文件检查器 */
    val audioFileChecker = AudioFileChecker()

    /**
     * Called from the generator listeners with values already scaled to 0..100.
     */
    fun onProgress(progress: Int) {
        _generateProgress.value = progress
    }

    /** 视频首帧准备完成 */
    fun onFirstFrameReady(bitmap: Bitmap) {
        // The flow takes ownership of this bitmap, and releaseBitmaps or abortGeneration recycles
        // it later.
        _firstFrame.value = bitmap
    }

    /**
     * 当前正在运行的视频生成器，模块内可见。
     */
    internal var activeGenerator: BaseVideoGenerator<*>? = null

    /**
     * MAX_SELECTION equals DEFAULT_LINES_BEFORE + 1 + DEFAULT_LINES_AFTER, so the default window
     * is never wider than the limit.
     */
    companion object {
        const val MAX_SELECTION = 10
        private const val DEFAULT_LINES_BEFORE = 4
        private const val DEFAULT_LINES_AFTER = 5

        /** 生成的视频输出目录名（cacheDir 下） */
        const val VIDEO_OUTPUT_DIR = "video_share"

        /**
         * This folder under cacheDir is removed entirely when the view model is cleared.
         */
        const val VIDEO_SHARE_AUDIO_DIR = "video_share_audio"
    }
}
