/*
 * Renders a video file frame by frame: each frame's layers are drawn onto one reused bitmap, the
 * bitmap is drawn through GL onto the encoder's input surface, and pre-read audio samples are
 * written to the muxer up to each frame's timestamp. Subclasses decide the audio range, the
 * duration and the layers through buildSegment and configureLayers. generate runs doGenerate on
 * the default dispatcher and always ends in release. Each resource is stored in a field as soon as
 * it is created, so release can free whatever exists when a step fails. Progress runs from 0.05 to
 * 1, and the first rendered frame is saved as a PNG.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.engine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import request.VideoRequest
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import gles.EglCore
import gles.FrameCompositor
import logging.LogConfig
import logging.LogFactory
import listener.GenerateListener
import layer.LayerConfig
import layer.LayerRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/**
 * 视频生成引擎基类，提供公共渲染循环。
 *
 * 子类通过实现抽象方法差异化配置：
 * - [buildSegment] 决定音频裁剪范围和视频时长
 * - [configureLayers] 添加图层并设置时间线
 */
abstract class BaseVideoGenerator<R : VideoRequest> {

    companion object

    /** 片段配置信息 */
    data class SegmentInfo(
        /** 音频裁剪起始时间 */
        val audioStartMs: Long,
        /** 音频裁剪结束时间 */
        val audioEndMs: Long,
        /** 视频时长（毫秒） */
        val videoDurationMs: Long,
        /** 调整后的 LRC 列表 */
        val adjustedLrcInfos: List<LrcInfo> = emptyList()
    )

    /**
     * Written by cancel from another thread and read once per frame by the render loop, so it is
     * volatile.
     */
    @Volatile
    private var cancelled = false

    private var muxer: Muxer? = null
    private var eglCore: EglCore? = null
    private var frameCompositor: FrameCompositor? = null
    private var audioExtractor: AudioExtractor? = null
    private var layerRenderer: LayerRenderer? = null
    private var bitmap: Bitmap? = null

    // ====== 抽象方法 ======

    /** 构建片段信息（音频范围 + 视频时长 + 调整后的LRC列表） */
    abstract fun buildSegment(request: R): SegmentInfo

    /**
     * 配置图层到 renderer 中
     */
    abstract fun configureLayers(renderer: LayerRenderer, segment: SegmentInfo, request: R)

    // ====== 公共方法 ======

    suspend fun generate(request: R, listener: GenerateListener) = withContext(Dispatchers.Default) {
        // Reset at the start so a generator that was cancelled earlier can run again.
        cancelled = false
        try {
            doGenerate(request, listener)
        } catch (e: InterruptedException) {
            LogFactory.getLogger(LogConfig).d("VideoShare", "[BaseVideoGenerator:generate]: 生成被手动中断")
        } catch (e: Exception) {
            // Other exceptions still reach onError even after a cancel; only the log level
            // differs.
            if (cancelled) {
                // 中断后清理阶段抛出的异常
                LogFactory.getLogger(LogConfig).d("VideoShare", "[BaseVideoGenerator:generate]: 中断后清理阶段异常，已忽略, error=${e.message}")
            } else {
                LogFactory.getLogger(LogConfig).e("VideoShare", "[BaseVideoGenerator:generate]: 生成失败, error=${Log.getStackTraceString(e)}")
            }
            listener.onError(e)
        } finally {
            release()
        }
    }

    /**
     * 取消当前生成任务。
     * 设置标志位让主循环在下一帧退出，资源由生成线程释放。
     */
    fun cancel() {
        // Only the flag is set here. The generating thread exits at the next frame check and
        // releases the resources in generate.
        cancelled = true
        LogFactory.getLogger(LogConfig).d("VideoShare", "[BaseVideoGenerator:cancel]: 已请求中断生成")
    }

    // ====== 通用渲染流程 ======

    @Throws(IOException::class, InterruptedException::class)
    private fun doGenerate(request: R, listener: GenerateListener) {
        val startTime = System.currentTimeMillis()
        val width = request.width
        val height = request.height
        val fps = request.fps

        // 1. 构建片段信息
        val segment = buildSegment(request)
        LogFactory.getLogger(LogConfig).d("VideoShare", "[BaseVideoGenerator:doGenerate]: 片段信息, audioStartMs=${segment.audioStartMs}, audioEndMs=${segment.audioEndMs}, videoDurationMs=${segment.videoDurationMs}")

        val timer = PerfTimer()
        listener.onProgress(0.05f)

        // 2. 初始化编码器
        timer.start("encoder")
        // Stored in the field before prepareEncoder runs, so the finally block can release it if
        // any later step throws.
        val muxer = Muxer().also { this.muxer = it }
        val encoderInputSurface = muxer.prepareEncoder(width, height, request.bitrate, fps, request.outputPath)
            ?: throw IllegalStateException("编码器配置失败")
        timer.stop("encoder")

        // 3. 初始化 EGL + GLES
        timer.start("egl")
        val eglCore = EglCore().also { this.eglCore = it }
        eglCore.setSurface(encoderInputSurface)
        eglCore.setSize(width, height)
        timer.stop("egl")
        timer.start("compositor")
        val compositor = FrameCompositor().also { this.frameCompositor = it }
        compositor.init()
        timer.stop("compositor")
        listener.onProgress(0.1f)

        // 4. 打开音频提取器
        timer.start("audio")
        val audioExtractor = AudioExtractor().also { this.audioExtractor = it }
        val audioSuccess = audioExtractor.open(request.audioPath, segment.audioStartMs, segment.audioEndMs)
        if (!audioSuccess) {
            // Thrown before the frame loop, so generate reports it through onError and releases
            // what was already created.
            throw IllegalStateException("音频文件打开失败: ${request.audioPath}")
        }
        timer.stop("audio")
        listener.onProgress(0.15f)

        // 5. 初始化 LayerRenderer 并配置图层
        timer.start("layer")
        val layerConfig = LayerConfig(width, height, fps, segment.videoDurationMs)
        val renderer = LayerRenderer(layerConfig).also { this.layerRenderer = it }
        configureLayers(renderer, segment, request)
        renderer.prepare()
        timer.stop("layer")

        // 6. 预创建复用 Bitmap 和 Canvas
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { this.bitmap = it }
        val canvas = Canvas(bitmap)

        // 注册音频轨道
        val audioFormat = audioExtractor.getTrackFormat()
        // -1 marks a source without an audio track; the writes in the loop and after it are
        // skipped in that case.
        val audioTrackIndex = if (audioFormat != null) muxer.addTrack(audioFormat) else -1

        timer.log("初始化耗时")

        // 7. 逐帧渲染
        val durationUs = audioExtractor.getDurationUs().coerceAtMost(segment.videoDurationMs * 1000)
        // Truncated toward zero, so 10.01 s at 30 fps gives 300 frames, and a duration of 0 gives
        // no frames at all.
        val totalFrames = (durationUs.toDouble() / 1_000_000.0 * fps).toInt()
        var firstFrameCaptured = false

        LogFactory.getLogger(LogConfig).d("VideoShare", "[BaseVideoGenerator:doGenerate]: 开始编码, width=$width, height=$height, fps=$fps, totalFrames=$totalFrames")

        // The samples are held in a queue that is consumed from the front. The while loop below
        // stops at the first sample later than the frame, so samples are written in list order.
        val audioSamples = ArrayDeque(audioExtractor.getAllSamples())
        // Cleared so the summary logged at the end covers only the frame loop and not the setup
        // timings logged above.
        timer.reset()

        for (frameIndex in 0 until totalFrames) {
            // 检查是否被中断
            if (cancelled) {
                throw InterruptedException("生成已被取消")
            }

            // Integer math in microseconds: frame 1 at 30 fps gives 33333 µs, which becomes 33 ms
            // for draw.
            val timestampUs = (frameIndex.toLong() * 1_000_000L) / fps
            val timestampMs = timestampUs / 1000

            // 写入当前时间戳之前的音频帧
            timer.start("audio")
            if (audioTrackIndex >= 0) {
                // Each sample stamped at or before this frame's time is written before the frame
                // is encoded, so audio stays interleaved with video.
                while (audioSamples.isNotEmpty() && audioSamples.first().timeUs <= timestampUs) {
                    val sample = audioSamples.removeFirst()
                    muxer.writeSample(audioTrackIndex, sample.data, sample.timeUs, sample.size)
                }
            }
            timer.stop("audio")

            // 10. 组合帧：LayerRenderer 绘制各图层到 Bitmap
            timer.start("canvas")
            renderer.updateTime(timestampUs)
            renderer.draw(canvas, timestampMs)
            timer.stop("canvas")

            // 捕获首帧
            if (!firstFrameCaptured) {
                // Captured after the layers are drawn and before the GL copy, so the PNG shows
                // exactly the bitmap that gets encoded.
                val firstFrameFile = File.createTempFile("first_frame_", ".png")
                firstFrameFile.outputStream().use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                val firstFramePath = firstFrameFile.absolutePath
                firstFrameCaptured = true
                listener.onFirstFrame(firstFramePath)
            }

            // 11. 将 Bitmap 绘制到编码器 Surface
            timer.start("gl")
            // The surface is cleared to black before the bitmap is drawn over the compositor's
            // full rect.
            compositor.apply {
                clear("#000000")
                drawBitmap(bitmap, compositor.rect())
            }
            timer.stop("gl")

            // 12. 设置时间戳并编码
            timer.start("encode")
            // EGL takes nanoseconds, so 33333 µs becomes 33,333,000 ns.
            eglCore.setPresentationTimeNs(timestampUs * 1000)
            eglCore.swapBuffers()
            // 定期排空编码器输出
            if (frameIndex % 5 == 0 || frameIndex == totalFrames - 1) {
                muxer.drainEncoder(false)
            }
            timer.stop("encode")

            // 每 10 帧更新进度
            if (frameIndex % 10 == 0) {
                // Maps the loop onto 0.2 to 0.9; for example, frame 150 of 300 reports 0.2 + 0.7 ×
                // 0.5 = 0.55.
                val progress = 0.2f + 0.7f * (frameIndex.toFloat() / totalFrames.toFloat())
                listener.onProgress(progress)
            }
        }

        // 13. 编码结束，写入剩余音频帧（仅当有音轨时）
        listener.onProgress(0.9f)
        // The encoder is drained with the end flag first. Audio samples stamped after the last
        // frame are then written in one pass.
        muxer.drainEncoder(true)
        if (audioTrackIndex >= 0) {
            for (sample in audioSamples) {
                muxer.writeSample(audioTrackIndex, sample.data, sample.timeUs, sample.size)
            }
            audioSamples.clear()
        }

        listener.onProgress(0.95f)

        // 14. 释放资源
        release()

        // 15. 验证输出
        val outputFile = File(request.outputPath)
        // Checked only after release, so the size is read once the muxer has been released. An
        // empty or missing file ends in onError.
        if (!outputFile.exists() || outputFile.length() <= 0) {
            throw IllegalStateException("输出文件为空或不存在")
        }

        val elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000.0

        LogFactory.getLogger(LogConfig).i("VideoShare", "[BaseVideoGenerator:doGenerate]: 视频生成成功, path=${outputFile.absolutePath}, sizeKB=${outputFile.length() / 1024}, elapsedSeconds=$elapsedSeconds")
        timer.log("帧循环耗时汇总")
        listener.onProgress(1f)
        // Reached only when every frame was rendered and the file check passed.
        listener.onComplete(outputFile)
    }

    /**
     * 安全释放所有资源。释放时的异常均被忽略，可重复调用。
     */
    private fun release() {
        // Each release is isolated, so one failure does not skip the others. The fields are nulled
        // so a second call, such as the one in generate after completion, does nothing.
        try { audioExtractor?.release() } catch (_: Exception) {}
        try { layerRenderer?.release() } catch (_: Exception) {}
        try { frameCompositor?.release() } catch (_: Exception) {}
        try { eglCore?.release() } catch (_: Exception) {}
        try { muxer?.release() } catch (_: Exception) {}
        try { bitmap?.recycle() } catch (_: Exception) {}
        audioExtractor = null
        layerRenderer = null
        frameCompositor = null
        eglCore = null
        muxer = null
        bitmap = null
    }
}
