/*
 * Drives several audio and video playback paths over and over from a debug screen to load the
 * device's audio output, and logs each step to an on-screen text pane. onCreate builds the
 * switches, number fields and buttons in code. The start, once and stop buttons create or cancel
 * one coroutine on the main dispatcher, which calls runOneIteration. That method either fires
 * every enabled path back to back through playAll or runs them one at a time with a step delay.
 * Jitter work, delayed follow-ups and timeouts are posted to one shared main-thread Handler.
 * Platform MediaPlayer instances sit in a synchronized list so that each is released at most once,
 * and the audio mode and speakerphone state saved at startup are written back in onDestroy.
 */
package dalsanex.ixrovik.listen.test

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.home.utils.TmeAiAudioPlayerHelper
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.AudioTrackManager
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.VideoPlayerUtils
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer
import device.DeviceInfo
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import playerservice.PlayerManager
import servicetarget.ServiceTarget

class PlaybackStressTestActivity : AppCompatActivity() {

    private lateinit var logView: TextView
    private lateinit var scrollView: ScrollView

    /**
     * Holds the running loop or one-shot coroutine. startLoop and runOnce both go through stopLoop
     * first, so these buttons never leave two of them running.
     */
    private var loopJob: Job? = null
    /**
     * Only startLoop resets this to zero. runOnce keeps counting from the last value, so iteration
     * numbers in the log keep rising across single runs.
     */
    private var iterationCount: Long = 0

    /**
     * Carries every delayed action: the bind follow-up, next-chapter retries, staggered AI starts,
     * jitter rounds and release timeouts. These callbacks are separate from loopJob, so cancelling
     * the coroutine does not remove them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The Main dispatcher lets the loop read switches and append to the log view directly.
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private lateinit var mainAudioSwitch: SwitchCompat
    private lateinit var broadcastSwitch: SwitchCompat
    private lateinit var aiAudioSwitch: SwitchCompat
    private lateinit var platformMediaPlayerSwitch: SwitchCompat
    private lateinit var videoSwitch: SwitchCompat
    private lateinit var recreateMainAudioSwitch: SwitchCompat
    private lateinit var mainAudioNextChapterSwitch: SwitchCompat
    private lateinit var recreateVideoSwitch: SwitchCompat
    private lateinit var concurrentFireSwitch: SwitchCompat
    private lateinit var jitterOpsSwitch: SwitchCompat
    private lateinit var focusJitterSwitch: SwitchCompat
    private lateinit var routeJitterSwitch: SwitchCompat
    private lateinit var releaseJitterSwitch: SwitchCompat

    private lateinit var aiConcurrencyInput: EditText
    private lateinit var jitterCountInput: EditText
    private lateinit var stepDelayInput: EditText
    private lateinit var iterationDelayInput: EditText

    /**
     * Resolved on first use through getAudioManager, which happens at the end of onCreate.
     */
    private val audioManagerLazy by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    /**
     * Captured once in onCreate before any jitter runs. jitterRoute toggles relative to these
     * values, and restoreAudio writes them back.
     */
    private var savedAudioMode: Int = AudioManager.MODE_NORMAL
    private var savedSpeakerphone: Boolean = false

    /**
     * Grown on demand by getAiPlayer and never shrunk, so helper instances are reused by index
     * across iterations.
     */
    private val aiPlayers = mutableListOf<TmeAiAudioPlayerHelper>()
    /**
     * Guarded by synchronizing on the list itself. A player still in the list has not been
     * released, and removing it is what grants the right to release it.
     */
    private val mediaPlayers = mutableListOf<MediaPlayer>()

    /**
     * Overwritten by every requestAudioFocus2 call on API 26 and above. abandonAudioFocus2
     * abandons whichever request is stored when it runs.
     */
    @Volatile
    private var focusRequest: AudioFocusRequest? = null

    companion object {
        /**
         * One video play item is built per entry. Its array index supplies the numeric ids and the
         * title suffix in playVideoList.
         */
        private val demoUrls = arrayOf(
            "https://vjs.zencdn.net/v/oceans.mp4",
            "https://cdn.plyr.io/static/demo/View_From_A_Blue_Moon_Trailer-720p.mp4",
            "https://media.w3.org/2010/05/sintel/trailer.mp4"
        )

        /**
         * Kept in the companion object so the encoded asset survives across activity instances. It
         * is filled only after a successful read and encode.
         */
        @Volatile
        private var cachedBase64Asset: String? = null
    }

    /**
     * Builds the whole layout in code as a vertical stack: a weighted scrollable control area, a
     * divider, a title and a fixed-height log pane. Audio state is saved and the log is written
     * only after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "播放压力测试（Debug）"

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 可滚动的控制区
        val controlsScrollView = ScrollView(this).apply {
            // A height of 0 with weight 1 lets the control area take whatever space is left above
            // the fixed-height log pane.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f // 占用可用空间
            )
        }

        val controls = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 16)
        }

        mainAudioSwitch = SwitchCompat(this).apply {
            text = "主听书（MediaPlayerService）"
            isChecked = true
        }
        broadcastSwitch = SwitchCompat(this).apply {
            text = "口播（AudioBroadcastHelper）"
            isChecked = true
        }
        aiAudioSwitch = SwitchCompat(this).apply {
            text = "AI 音频（TmeAiAudioPlayerHelper）"
            isChecked = true
        }
        platformMediaPlayerSwitch = SwitchCompat(this).apply {
            text = "系统 MediaPlayer（创建 + 播放）"
            isChecked = false
        }
        videoSwitch = SwitchCompat(this).apply {
            text = "漫剧/视频（VideoPlayerUtils）"
            isChecked = true
        }

        recreateMainAudioSwitch = SwitchCompat(this).apply {
            text = "每轮重建主听书播放器（Stop Service）"
            isChecked = false
        }

        // 主听书：播放下一章（不手动恢复队列）
        mainAudioNextChapterSwitch = SwitchCompat(this).apply {
            text = "主听书：每轮切下一章（不手动恢复队列）"
            isChecked = true
        }

        recreateVideoSwitch = SwitchCompat(this).apply {
            text = "每轮重建漫剧播放器（Unbind + Release）"
            isChecked = false
        }

        concurrentFireSwitch = SwitchCompat(this).apply {
            text = "并发触发（四路同时开火）"
            isChecked = true
        }

        jitterOpsSwitch = SwitchCompat(this).apply {
            text = "增加抖动（随机 seek + 倍速）"
            isChecked = true
        }

        focusJitterSwitch = SwitchCompat(this).apply {
            text = "增加抖动（频繁 AudioFocus 抢占/释放）"
            isChecked = true
        }

        routeJitterSwitch = SwitchCompat(this).apply {
            text = "增加抖动（切换音频模式/外放）"
            isChecked = false
        }

        // AudioTrack 初始化失败时释放：默认关闭
        releaseJitterSwitch = SwitchCompat(this).apply {
            text = "audioTrack初始化失败释放"
            isChecked = false
        }.also {
            // Fires only when the switch changes. The explicit setReleaseJitter(false) below makes
            // the manager match the switch's initial unchecked state.
            it.setOnCheckedChangeListener { _, enabled ->
                AppLogger.d("AudioTrackReleaseHelper", "swReleaseJitter.switch: $enabled")
                AudioTrackManager.setReleaseJitter(enabled)
            }
        }
        // 默认关闭
        AudioTrackManager.setReleaseJitter(false)

        // The AI concurrency and jitter count fields are re-read on every iteration. The two delay
        // fields are read only when a loop or single run starts, so editing them mid-loop has no
        // effect until the next start.
        aiConcurrencyInput = EditText(this).apply {
            hint = "AI 并发数（多实例 ExoPlayer），默认 3"
            setText("3")
        }
        jitterCountInput = EditText(this).apply {
            hint = "抖动次数/轮（seek+倍速），默认 6"
            setText("6")
        }
        stepDelayInput = EditText(this).apply {
            hint = "步骤间隔(ms)，默认 200"
            setText("200")
        }
        iterationDelayInput = EditText(this).apply {
            hint = "每轮间隔(ms)，默认 1200"
            setText("1200")
        }

        // startLoop and runOnce each stop whatever is running first, so pressing either one also
        // releases tracked MediaPlayers.
        val startButton = Button(this).apply {
            text = "开始循环"
            setOnClickListener { startLoop() }
        }
        val stopButton = Button(this).apply {
            text = "停止"
            setOnClickListener { stopLoop("manual") }
        }
        val onceButton = Button(this).apply {
            text = "只执行一轮"
            setOnClickListener { runOnce() }
        }
        val releaseAudioTrackButton = Button(this).apply {
            text = "释放所有 AudioTrack"
            setBackgroundColor(0xFFFF6B6B.toInt())
            setOnClickListener { releaseAllAudioTracks() }
        }
        val checkAudioTrackButton = Button(this).apply {
            text = "查看 AudioTrack 状态"
            setOnClickListener { dumpAudioTrackState() }
        }

        val btnRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            // A width of 0 with weight 1 on each button splits the row into equal thirds.
            addView(startButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(stopButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(onceButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }

        val btnRow2 = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            addView(releaseAudioTrackButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(checkAudioTrackButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }

        controls.addView(mainAudioSwitch)
        controls.addView(recreateMainAudioSwitch)
        controls.addView(mainAudioNextChapterSwitch)
        controls.addView(broadcastSwitch)
        controls.addView(aiAudioSwitch)
        controls.addView(platformMediaPlayerSwitch)
        controls.addView(aiConcurrencyInput)
        controls.addView(videoSwitch)
        controls.addView(recreateVideoSwitch)
        controls.addView(concurrentFireSwitch)
        controls.addView(jitterOpsSwitch)
        controls.addView(focusJitterSwitch)
        controls.addView(routeJitterSwitch)
        controls.addView(releaseJitterSwitch)
        controls.addView(jitterCountInput)
        controls.addView(stepDelayInput)
        controls.addView(iterationDelayInput)
        controls.addView(btnRow)
        controls.addView(btnRow2)

        controlsScrollView.addView(controls)
        root.addView(controlsScrollView)

        // 分隔线
        root.addView(View(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)
            setBackgroundColor(0xFFCCCCCC.toInt())
        })

        // 日志标题
        root.addView(TextView(this).apply {
            text = "运行日志"
            setPadding(32, 16, 32, 8)
            textSize = 14f
            setTypeface(null, android.graphics.Typeface.BOLD)
            setBackgroundColor(0xFFF5F5F5.toInt())
        })

        // 日志 ScrollView（固定高度约 300dp）
        val logHeight = (300 * resources.displayMetrics.density).toInt()
        // The log height is 300dp converted to pixels. For example, a density of 2.75 gives (300 *
        // 2.75).toInt() = 825 px.
        scrollView = ScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                logHeight
            )
            setBackgroundColor(0xFFFAFAFA.toInt())
        }
        logView = TextView(this).apply {
            setPadding(32, 16, 32, 32)
            textSize = 11f
            setTextColor(0xFF333333.toInt())
        }
        scrollView.addView(logView)
        root.addView(scrollView)

        setContentView(root)

        // Taken after the views exist and before any route jitter can change the mode, so these
        // are the values restoreAudio returns to.
        savedAudioMode = getAudioManager().mode
        savedSpeakerphone = getAudioManager().isSpeakerphoneOn

        log("ready device=${Build.MANUFACTURER}/${DeviceInfo.getModel()} api=${Build.VERSION.SDK_INT} mode=$savedAudioMode speaker=$savedSpeakerphone")
    }

    /**
     * stopLoop runs first so that the loop and tracked players are gone before focus and routing
     * are restored.
     */
    override fun onDestroy() {
        stopLoop("destroy")
        restoreAudio()
        super.onDestroy()
    }

    /**
     * Clears any previous run and its players, resets the counter, then loops until cancelled.
     * Each pass runs one iteration and then waits the iteration delay.
     */
    private fun startLoop() {
        stopLoop("restart")
        iterationCount = 0
        loopJob = coroutineScope.launch {
            // Empty or non-numeric text falls back to the default, and negative numbers clamp to
            // 0. For example, "abc" gives 200 and "-5" gives 0.
            val stepDelayMs = parseLongOr(stepDelayInput.text?.toString(), 200L)
            val iterationDelayMs = parseLongOr(iterationDelayInput.text?.toString(), 1200L)
            log("start loop stepDelay=$stepDelayMs iterationDelay=$iterationDelayMs")
            // Both isActive and delay respond to cancel(), so stopLoop ends the loop at the next
            // check or suspension point.
            while (isActive) {
                iterationCount++
                log("\n=== ITERATION #$iterationCount ===")
                runOneIteration(stepDelayMs)
                delay(iterationDelayMs)
            }
        }
    }

    /**
     * Runs a single iteration in a fresh job. Because only the step delay is used here, the
     * iteration delay field is ignored.
     */
    private fun runOnce() {
        stopLoop("once")
        loopJob = coroutineScope.launch {
            val stepDelayMs = parseLongOr(stepDelayInput.text?.toString(), 200L)
            iterationCount++
            log("\n=== ITERATION #$iterationCount (once) ===")
            runOneIteration(stepDelayMs)
        }
    }

    /**
     * Cancels the coroutine, clears the reference and releases every tracked MediaPlayer. Pending
     * handler callbacks for other players are left to run.
     */
    private fun stopLoop(reason: String) {
        loopJob?.cancel()
        loopJob = null
        releaseAllPlayers("stop:$reason")
        log("stop loop reason=$reason")
    }

    /**
     * Logs the switch configuration, the counts from AudioTrackManager and the current mode and
     * speaker state. It then takes either the concurrent path or the sequential path.
     */
    private suspend fun runOneIteration(stepDelayMs: Long) {
        // 记录本轮开关配置
        log(
            "cfg: " +
                    "concurrent=${concurrentFireSwitch.isChecked} " +
                    "jitter=${jitterOpsSwitch.isChecked} " +
                    "focusJitter=${focusJitterSwitch.isChecked} " +
                    "routeJitter=${routeJitterSwitch.isChecked} " +
                    "swReleaseJitter=${releaseJitterSwitch.isChecked} " +
                    "main=${mainAudioSwitch.isChecked} broadcast=${broadcastSwitch.isChecked} ai=${aiAudioSwitch.isChecked} mediaPlayer=${platformMediaPlayerSwitch.isChecked} video=${videoSwitch.isChecked} " +
                    "recreateMain=${recreateMainAudioSwitch.isChecked} next=${mainAudioNextChapterSwitch.isChecked} recreateVideo=${recreateVideoSwitch.isChecked}"
        )

        // 记录当前活跃的 AudioTrack / MediaPlayer 数量
        val activeAudioTracks = AudioTrackManager.getActiveCount()
        val activeMediaPlayers = AudioTrackManager.getActivePlayerCount()
        log("iteration-start: active AudioTrack count=$activeAudioTracks active MediaPlayer count=$activeMediaPlayers")

        logDeviceState("audio-state")

        // Concurrent mode fires all enabled paths with no waits between them, optionally adds
        // jitter, waits one step delay, and returns before reaching the sequential branches.
        if (concurrentFireSwitch.isChecked) {
            playAll()
            if (jitterOpsSwitch.isChecked) {
                runJitter()
            }
            delay(stepDelayMs)
            return
        }

        // The sequential path runs each enabled branch in a fixed order, pausing one step delay
        // after each. With the default 200 ms and all four default-on paths, that adds about 800
        // ms per iteration.
        if (mainAudioSwitch.isChecked) {
            if (recreateMainAudioSwitch.isChecked) {
                forceRestartMainAudioService()
            }

            val next = mainAudioNextChapterSwitch.isChecked
            log("main-audio: bind + ${if (next) "next" else "play"}")
            bindMainAudio(playNext = next)
            // In sequential mode, jitter is scheduled only here, so it never runs when the
            // main-audio switch is off.
            if (jitterOpsSwitch.isChecked) runJitter()
            delay(stepDelayMs)
        }

        if (broadcastSwitch.isChecked) {
            log("broadcast: playTogether=true")
            playBroadcast()
            delay(stepDelayMs)
        }

        if (aiAudioSwitch.isChecked) {
            // Read fresh each iteration. parseIntOr clamps negatives to 0, and playAiAudio then
            // raises 0 to 1.
            val concurrency = parseIntOr(aiConcurrencyInput.text?.toString(), 3)
            log("ai-audio: play base64 asset=pay/voice_vip_tip.ogg concurrency=$concurrency")
            playAiAudio(concurrency)
            delay(stepDelayMs)
        }

        if (platformMediaPlayerSwitch.isChecked) {
            log("platform-media-player: create + play demo url")
            startPlatformMediaPlayer()
            delay(stepDelayMs)
        }

        if (videoSwitch.isChecked) {
            if (recreateVideoSwitch.isChecked) {
                forceRestartVideoService()
            }
            log("video: play demo list")
            playVideoList()
            delay(stepDelayMs)
        }
    }

    /**
     * Performs every enabled service restart before any play call, so the plays that follow start
     * against the freshly restarted services.
     */
    private fun playAll() {
        if (mainAudioSwitch.isChecked) {
            if (recreateMainAudioSwitch.isChecked) {
                forceRestartMainAudioService()
            }
        }
        if (videoSwitch.isChecked) {
            if (recreateVideoSwitch.isChecked) {
                forceRestartVideoService()
            }
        }

        if (mainAudioSwitch.isChecked) {
            val next = mainAudioNextChapterSwitch.isChecked
            log("main-audio: bind + ${if (next) "next" else "play"}")
            bindMainAudio(playNext = next)
        }
        if (broadcastSwitch.isChecked) {
            log("broadcast: playTogether=true")
            playBroadcast()
        }
        if (aiAudioSwitch.isChecked) {
            val concurrency = parseIntOr(aiConcurrencyInput.text?.toString(), 3)
            log("ai-audio: play base64 concurrency=$concurrency")
            playAiAudio(concurrency)
        }
        if (platformMediaPlayerSwitch.isChecked) {
            log("platform-media-player: create + play demo url")
            startPlatformMediaPlayer()
        }
        if (videoSwitch.isChecked) {
            log("video: play demo list")
            playVideoList()
        }
    }

    /**
     * Failures are only logged, so an iteration continues even if the restart throws.
     */
    private fun forceRestartMainAudioService() {
        try {
            log("main-audio: force restart service")
            PlayerManager.getInstance()
                .forceRestart(AppContextHolder.provide(), ServiceTarget.get(), true)
        } catch (t: Throwable) {
            log("main-audio: force restart error=${t.message}")
        }
    }

    /**
     * Binds the service, then after 200 ms either advances a chapter with retries or calls
     * playOrPause(1) once. The play-only branch gives up immediately if the controller is still
     * null.
     */
    private fun bindMainAudio(playNext: Boolean) {
        try {
            PlayerManager.getInstance().bind(AppContextHolder.provide(), ServiceTarget.get())

            // 延迟再操作 next/play，等待 service 绑定
            mainHandler.postDelayed({
                if (playNext) {
                    nextMainAudio(retry = 0)
                } else {
                    val controller = PlayerManager.getInstance().controller
                    if (controller == null) {
                        log("main-audio: playController==null (service not ready)")
                        return@postDelayed
                    }
                    try {
                        controller.playOrPause(1)
                    } catch (t: Throwable) {
                        log("main-audio: playOrPause error=${t.message}")
                    }
                }
            }, 200)
        } catch (t: Throwable) {
            log("main-audio: bind error=${t.message}")
        }
    }

    /**
     * Polls until the controller exists and has a non-empty play list. It retries up to 20 times
     * at 150 ms intervals, about 3 s after the initial 200 ms bind delay, before logging failure.
     */
    private fun nextMainAudio(retry: Int) {
        val controller = PlayerManager.getInstance().controller
        if (controller == null) {
            if (retry < 20) {
                mainHandler.postDelayed({ nextMainAudio(retry + 1) }, 150)
            } else {
                log("main-audio: next failed, controller==null")
            }
            return
        }

        // An exception while reading the list is treated as size 0, so it follows the same retry
        // path as an empty list.
        val size = try {
            controller.playList?.size ?: 0
        } catch (t: Throwable) {
            0
        }

        if (size <= 0) {
            if (retry < 20) {
                mainHandler.postDelayed({ nextMainAudio(retry + 1) }, 150)
            } else {
                log("main-audio: next failed, playList empty")
            }
            return
        }

        // The before and after values fall back to -1 or null on error, so logging never throws
        // here.
        val beforeIndex = try {
            controller.currentIndex
        } catch (_: Throwable) {
            -1
        }
        val beforeItem = try {
            controller.currentItem?.toString()
        } catch (_: Throwable) {
            null
        }
        log("main-audio: next (before) index=$beforeIndex item=$beforeItem")

        try {
            // 仅播放下一章，不手动恢复上次播放
            controller.next(false)
        } catch (t: Throwable) {
            log("main-audio: next error=${t.message}")
        }

        // Playback is requested after next(false) regardless of whether next threw. Any failure
        // from this call is ignored.
        try {
            controller.playOrPause(1)
        } catch (_: Throwable) {
        }

        // Samples index and item 200 ms later, so the after log shows the state once the chapter
        // switch has had time to apply.
        mainHandler.postDelayed({
            val afterIndex = try {
                controller.currentIndex
            } catch (_: Throwable) {
                -1
            }
            val afterItem = try {
                controller.currentItem?.toString()
            } catch (_: Throwable) {
                null
            }
            log("main-audio: next (after) index=$afterIndex item=$afterItem")
        }, 200)
    }

    /**
     * Creates a player, registers it with AudioTrackManager, wires the listeners, adds it to the
     * tracked list and prepares asynchronously. Completion, error, a 3 s timeout or a stop all
     * release it, and whichever reaches it first wins.
     */
    private fun startPlatformMediaPlayer() {
        val mediaPlayer = ReportMediaPlayer().also {
            // Registered before any setup. Each untrackPlayer call is paired with a successful
            // release, either in releasePlayer or in the catch block below.
            AudioTrackManager.trackPlayer(it)
        }

        try {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            mediaPlayer.setAudioAttributes(attrs)
            // Prepare can complete after a timeout or stop has already released the player, so
            // start failures are caught and routed back through the once-only release.
            mediaPlayer.setOnPreparedListener { mp ->
                runCatching {
                    mp.start()
                    log("platform-media-player: prepared + start url=http://media.example/stress/demo.m4a")
                }.onFailure {
                    log("platform-media-player: start error=${it.message}")
                    releasePlayerIfTracked(mp, "start-error")
                }
            }
            mediaPlayer.setOnCompletionListener { mp ->
                log("platform-media-player: completion")
                releasePlayerIfTracked(mp, "completion")
            }
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener for it.
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                log("platform-media-player: error what=$what extra=$extra")
                releasePlayerIfTracked(mp, "error")
                true
            }

            // 先加入管理列表，保证出错/超时也能统一释放
            synchronized(mediaPlayers) {
                mediaPlayers.add(mediaPlayer)
            }

            mediaPlayer.setDataSource("http://media.example/stress/demo.m4a")
            mediaPlayer.prepareAsync()

            // Fires 3 s after preparing starts. If completion, error or stop already released the
            // player, releasePlayerIfTracked finds it missing and does nothing.
            mainHandler.postDelayed({
                releasePlayerIfTracked(mediaPlayer, "timeout")
            }, 3000)
        } catch (t: Throwable) {
            synchronized(mediaPlayers) {
                mediaPlayers.remove(mediaPlayer)
            }
            runCatching {
                mediaPlayer.release()
                AudioTrackManager.untrackPlayer(mediaPlayer)
            }
            log("platform-media-player: create/play error=${t.message}")
        }
    }

    /**
     * Removal under the lock acts as the claim. Of completion, error, timeout and stop, only the
     * first caller to remove the player goes on to release it.
     */
    private fun releasePlayerIfTracked(mediaPlayer: MediaPlayer, reason: String) {
        val removed = synchronized(mediaPlayers) {
            mediaPlayers.remove(mediaPlayer)
        }
        if (!removed) return

        releasePlayer(mediaPlayer, reason)
    }

    /**
     * Clears the listeners first so stop and reset cannot call back into the release logic. Each
     * step is guarded independently so one failure does not skip the rest. untrackPlayer runs only
     * if release itself returns normally.
     */
    private fun releasePlayer(mediaPlayer: MediaPlayer, reason: String) {
        try {
            mediaPlayer.setOnPreparedListener(null)
            mediaPlayer.setOnCompletionListener(null)
            mediaPlayer.setOnErrorListener(null)
        } catch (_: Throwable) {
        }

        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
        } catch (_: Throwable) {
        }

        try {
            mediaPlayer.reset()
        } catch (_: Throwable) {
        }

        try {
            mediaPlayer.release()
            AudioTrackManager.untrackPlayer(mediaPlayer)
            log("platform-media-player: release reason=$reason")
        } catch (t: Throwable) {
            log("platform-media-player: release error=${t.message} reason=$reason")
        }
    }

    /**
     * Snapshots and clears the list under the lock, then releases outside it. Timeouts posted
     * afterwards find the list empty and do nothing. An empty list returns silently without
     * logging.
     */
    private fun releaseAllPlayers(reason: String) {
        val playersToRelease = synchronized(mediaPlayers) {
            if (mediaPlayers.isEmpty()) {
                emptyList()
            } else {
                mediaPlayers.toList().also { mediaPlayers.clear() }
            }
        }
        if (playersToRelease.isEmpty()) return

        log("platform-media-player: release all reason=$reason count=${playersToRelease.size}")
        playersToRelease.forEach { releasePlayer(it, reason) }
    }

    /**
     * Errors are logged and swallowed, so a failing broadcast does not stop the rest of the
     * iteration.
     */
    private fun playBroadcast() {
        try {
            AudioBroadcastHelper.start(
                1,
                true,
                null
            )
        } catch (t: Throwable) {
            log("broadcast: error=${t.message}")
        }
    }

    /**
     * Encodes the asset once, then starts count players staggered by 60 ms. With a count of 3, the
     * players start at 0, 60 and 120 ms. A missing asset skips this path with a log line and a
     * toast.
     */
    private fun playAiAudio(concurrency: Int) {
        val base64 = loadAssetBase64(this)
        if (base64 == null) {
            log("ai-audio: asset not found, skip")
            ToastUtil.show("AI 音频 assets 不存在：pay/voice_vip_tip.ogg")
            return
        }

        val cnt = max(1, concurrency)
        for (i in 0 until cnt) {
            val player = getAiPlayer(i)
            mainHandler.postDelayed({
                try {
                    player.play(base64, null) {
                        log("ai-audio[$i]: end")
                    }
                } catch (t: Throwable) {
                    log("ai-audio[$i]: error=${t.message}")
                }
            }, i * 60L)
        }
    }

    /**
     * Fills the list up to the index. For example, asking for index 2 on an empty list adds three
     * helpers and returns the third.
     */
    private fun getAiPlayer(index: Int): TmeAiAudioPlayerHelper {
        while (aiPlayers.size <= index) {
            aiPlayers.add(TmeAiAudioPlayerHelper())
        }
        return aiPlayers[index]
    }


    /**
     * A cached value returns immediately. A read failure returns null without caching, so the next
     * call tries the asset again. NO_WRAP keeps the encoded text on one line.
     */
    private fun loadAssetBase64(context: Context): String? {
        cachedBase64Asset?.let { return it }
        val bytes = try {
            context.assets.open("pay/voice_vip_tip.ogg").use { it.readBytes() }
        } catch (_: Throwable) {
            return null
        }
        return try {
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            cachedBase64Asset = base64
            base64
        } catch (_: Throwable) {
            null
        }
    }


    private fun playVideoList() {
        try {
            val controller = VideoPlayerUtils.getPlayerController<VideoItem>()

            // Each demo URL becomes one play item, with its index reused for the numeric ids and
            // the title.
            val items = demoUrls.mapIndexed { index, url ->
                val view = VideoView(index.toLong(), null, index.toLong(), index.toLong(), "stress title $index", "", null, "stress", 0, 0, 0, 0, index, null, null, null)
                val path = VideoPath(0, url, null, 0, 0, 0)
                val item = VideoItem(null, view, path)

                VideoPlayItem<VideoItem>().apply {
                    playUrl = url
                    data = item
                }
            }

            // The controller is attached before the list is set, and playback starts from index 0.
            VideoPlayerUtils.attachController(controller)
            controller.setPlayList(items, 0)

            // 3 秒后释放视频播放器
            mainHandler.postDelayed({
                try {
                    controller.release(true, false)
                } catch (_: Throwable) {
                }
            }, 3000)
        } catch (t: Throwable) {
            log("video: error=${t.message}")
        }
    }

    /**
     * Failures are logged only, matching the main-audio restart.
     */
    private fun forceRestartVideoService() {
        try {
            log("video: force restart service")
            VideoPlayerUtils.restart(AppContextHolder.provide(), null)
        } catch (t: Throwable) {
            log("video: force restart error=${t.message}")
        }
    }

    /**
     * Schedules count rounds 120 ms apart. The default of 6 runs at 0 through 600 ms. Each round
     * checks the focus and route switches when it runs, and route jitter is skipped once the
     * activity is destroyed.
     */
    private fun runJitter() {
        val count = parseIntOr(jitterCountInput.text?.toString(), 6)
        if (count <= 0) return

        for (i in 0 until count) {
            mainHandler.postDelayed({
                seekJitter(i)
                jitterVideoSeek(i)
                if (focusJitterSwitch.isChecked) scheduleFocusJitter(i)
                if (routeJitterSwitch.isChecked && !isDestroyed) jitterRoute(i)
            }, i * 120L)
        }
    }

    /**
     * Picks one of five speeds at random, then seeks to step * 137 plus a random offset in [0,
     * 20000). For step 3, the target lands between 411 and 20410.
     */
    private fun seekJitter(step: Int) {
        if (!mainAudioSwitch.isChecked) return
        val controller = PlayerManager.getInstance().controller ?: return
        try {
            val speed = floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)[Random.nextInt(5)]
            try {
                controller.setSpeed(speed, false)
            } catch (_: Throwable) {
            }
            val base = step * 137L
            controller.seek(base + Random.nextLong(0, 20_000L))
        } catch (_: Throwable) {
        }
    }

    /**
     * Works like seekJitter but for the video controller, seeking to step * 173 plus a random
     * offset in [0, 15000).
     */
    private fun jitterVideoSeek(step: Int) {
        if (!videoSwitch.isChecked) return
        try {
            val controller = VideoPlayerUtils.getPlayerController<VideoItem>()
            try {
                controller.setSpeed(floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)[Random.nextInt(5)])
            } catch (_: Throwable) {
            }
            val base = step * 173L
            controller.seek(base + Random.nextLong(0, 15_000L))
        } catch (_: Throwable) {
        }
    }

    /**
     * Requests focus now and abandons it 10 to 59 after, since nextLong's upper bound is
     * exclusive. This produces a short grab-and-release per jitter round.
     */
    private fun scheduleFocusJitter(step: Int) {
        val delay = Random.nextLong(10, 60)
        requestAudioFocus2("jitter#$step")
        mainHandler.postDelayed({
            abandonAudioFocus2("jitter#$step")
        }, delay)
    }

    /**
     * Requests transient focus. On API 26 and above it builds and stores a request object that
     * abandon can use later. On older versions it uses the stream-based call with a null listener.
     */
    private fun requestAudioFocus2(tag: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener { _ -> }
                    .build()
                focusRequest = req
                val res = getAudioManager().requestAudioFocus(req)
                log("focus: request($tag) result=$res")
            } else {
                val res = getAudioManager().requestAudioFocus(
                    null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
                log("focus: request($tag) result=$res")
            }
        } catch (t: Throwable) {
            log("focus: request($tag) error=${t.message}")
        }
    }

    /**
     * On API 26 and above it returns without logging if no request has been stored yet.
     */
    private fun abandonAudioFocus2(tag: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val req = focusRequest ?: return
                val res = getAudioManager().abandonAudioFocusRequest(req)
                log("focus: abandon($tag) result=$res")
            } else {
                val res = getAudioManager().abandonAudioFocus(null)
                log("focus: abandon($tag) result=$res")
            }
        } catch (t: Throwable) {
            log("focus: abandon($tag) error=${t.message}")
        }
    }

    /**
     * Even steps switch to communication mode and invert the saved speaker state. Odd steps put
     * both back. With a saved MODE_NORMAL and speaker off, step 0 gives communication mode with
     * speaker on, and step 1 gives normal mode with speaker off.
     */
    private fun jitterRoute(step: Int) {
        try {
            val toSpeaker = (step % 2) == 0
            getAudioManager().mode = if (toSpeaker) AudioManager.MODE_IN_COMMUNICATION else savedAudioMode
            getAudioManager().isSpeakerphoneOn = if (toSpeaker) !savedSpeakerphone else savedSpeakerphone
            log("route: mode=${getAudioManager().mode} speaker=${getAudioManager().isSpeakerphoneOn}")
        } catch (t: Throwable) {
            log("route: error=${t.message}")
        }
    }

    /**
     * Abandons focus, then restores speakerphone before mode. Each part is guarded, so one failure
     * does not block the other.
     */
    private fun restoreAudio() {
        try {
            abandonAudioFocus2("restore")
        } catch (_: Throwable) {
        }
        try {
            getAudioManager().isSpeakerphoneOn = savedSpeakerphone
            getAudioManager().mode = savedAudioMode
        } catch (_: Throwable) {
        }
    }

    /**
     * Null, blank or non-numeric input gives the default, and negatives clamp to 0. For example, "
     * 4 " gives 4 and "-2" gives 0.
     */
    private fun parseIntOr(value: String?, default: Int): Int {
        return try {
            max(0, value?.trim()?.toIntOrNull() ?: default)
        } catch (_: Throwable) {
            default
        }
    }

    private fun parseLongOr(value: String?, default: Long): Long {
        return try {
            max(0L, value?.trim()?.toLongOrNull() ?: default)
        } catch (_: Throwable) {
            default
        }
    }

    /**
     * Failures reading the state are ignored so that logging cannot break an iteration.
     */
    private fun logDeviceState(tag: String) {
        try {
            log("[$tag] mode=${getAudioManager().mode} speaker=${getAudioManager().isSpeakerphoneOn}")
        } catch (_: Throwable) {
        }
    }

    private fun getAudioManager(): AudioManager = audioManagerLazy

    /**
     * 查看当前 AudioTrack 状态
     */
    private fun dumpAudioTrackState() {
        log("\n=== AudioTrack 状态 ===")
        // The count and the track list come from two separate calls to AudioTrackManager.
        try {
            val count = AudioTrackManager.getActiveCount()
            log("活跃 AudioTrack 数量: $count")

            val tracks = AudioTrackManager.getActiveTracks()
            if (tracks.isEmpty()) {
                log("当前没有活跃的 AudioTrack")
            } else {
                // Maps AudioTrack state constants to names and shows any other value in raw form.
                tracks.forEachIndexed { index, info ->
                    val stateStr = when (info.state) {
                        android.media.AudioTrack.STATE_UNINITIALIZED -> "UNINITIALIZED"
                        android.media.AudioTrack.STATE_INITIALIZED -> "INITIALIZED"
                        else -> "UNKNOWN(${info.state})"
                    }
                    val playStateStr = when (info.playState) {
                        android.media.AudioTrack.PLAYSTATE_STOPPED -> "STOPPED"
                        android.media.AudioTrack.PLAYSTATE_PAUSED -> "PAUSED"
                        android.media.AudioTrack.PLAYSTATE_PLAYING -> "PLAYING"
                        else -> "UNKNOWN(${info.playState})"
                    }
                    log("[$index] session=${info.sessionId} state=$stateStr playState=$playStateStr rate=${info.sampleRate} channels=${info.channelCount} buffer=${info.bufferSize}")
                }
            }

            ToastUtil.show("当前活跃 AudioTrack: $count")
        } catch (e: Exception) {
            log("查看状态失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 释放所有 AudioTrack
     */
    private fun releaseAllAudioTracks() {
        log("\n=== 释放所有 AudioTrack ===")
        try {
            // Stops every track before releasing with true, blocks the calling thread for 200 ms,
            // then reads the count again to report the before, released and remaining numbers.
            val beforeCount = AudioTrackManager.getActiveCount()
            log("释放前活跃数量: $beforeCount")

            // 首先停止所有播放
            AudioTrackManager.stopAll()

            // 然后释放
            val released = AudioTrackManager.releaseAll(true)

            // 等待一下确保释放完成
            Thread.sleep(200)

            val afterCount = AudioTrackManager.getActiveCount()
            log("释放完成: 释放了 $released 个, 剩余 $afterCount 个")
            ToastUtil.show("已释放 $released 个 AudioTrack")
        } catch (e: Exception) {
            log("释放失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Appends to the view directly, so it must be called on the main thread. All callers here,
     * including the MediaPlayer listeners created on the main thread, run there. The scroll is
     * posted so it runs after the appended text has been laid out.
     */
    private fun log(msg: String) {
        val line = "[${System.currentTimeMillis()}] $msg\n"
        logView.append(line)
        mainHandler.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }
}
