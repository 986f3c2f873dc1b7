package dalsanex.ixrovik.listen.mediaplayer

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.Integral
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.RequestUrlUtils
import dalsanex.ixrovik.listen.common.utils.RequestHelper
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.model.OnlineEarningTaskListData
import dalsanex.ixrovik.listen.mediaplayer.utils.AbsEarnTaskTypeAdapter
import dalsanex.ixrovik.listen.mediaplayer.utils.AbsEarnTaskTypeAdapter.TaskType
import dalsanex.ixrovik.mediaplayer.PlayerManager
import json.JsonParser
import logging.LogConfig
import logging.LogFactory

/**
 * The online-earning play task: today's play time, books ("extra") and music ("base") apart, held
 * against the reward steps of the earning server's task list (listening, music, and both together).
 * While the player plays, its position is read each second; a step whose time is reached is
 * reported to the server, and the server's acceptance makes it claimable (state 1) in the list.
 */
class PlayTaskManager private constructor() {

    private class TaskAdapter(type: TaskType) : AbsEarnTaskTypeAdapter(type, null)

    private val listenTask = TaskAdapter(TaskType.TYPE_LISTEN)
    private val musicTask = TaskAdapter(TaskType.TYPE_MUSIC)
    private val mixTask = TaskAdapter(TaskType.TYPE_LISTEN_AND_MUSIC)

    /** Whether what plays now is music (a music-radio song), so its time counts as music. */
    var isMusicMode = false

    private var listenTime = KeyValueStore.getInstance().getLong(KEY_LISTEN_TIME, 0L)
    private var musicTime = KeyValueStore.getInstance().getLong(KEY_MUSIC_TIME, 0L)
    private var lastPosition = -1L
    private var loaded = false
    private var loading = false
    private val uploading = mutableSetOf<Long>()
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val controller = PlayerManager.getInstance().getController()
            if (controller != null && controller.isPlaying) {
                isMusicMode = controller.getCurrentMusicItem()?.isMusicRadioType == true
                setPlayerPosition(controller.getCurrentPosition())
            } else {
                lastPosition = -1L
            }
            handler.postDelayed(this, TICK_MS)
        }
    }

    init {
        startNewDayIfNeeded()
        handler.postDelayed(tick, TICK_MS)
    }

    /**
     * The player is at [position] (ms): the time moved on since the last position, when it moved
     * on by at most a few seconds (a seek or a new item counts nothing), is played time. Each step
     * it reaches is reported.
     */
    fun setPlayerPosition(position: Long) {
        startNewDayIfNeeded()
        if (!loaded) loadTasks()
        val delta = position - lastPosition
        lastPosition = position
        if (delta <= 0 || delta > MAX_STEP_MS) return
        if (isMusicMode) musicTime += delta else listenTime += delta
        KeyValueStore.getInstance().putLong(KEY_LISTEN_TIME, listenTime)
        KeyValueStore.getInstance().putLong(KEY_MUSIC_TIME, musicTime)
        checkReached(if (isMusicMode) musicTask else listenTask, if (isMusicMode) musicTime else listenTime)
        checkReached(mixTask, listenTime + musicTime)
        OnlineEarningHelper.postTimeChange(System.currentTimeMillis(), false)
    }

    private fun checkReached(task: TaskAdapter, time: Long) {
        val list = task.integralList ?: return
        val index = task.checkUploadPlayData(time, time, isMusicMode)
        if (index == -1) return
        for (i in 0..index) {
            val integral = list[i]
            if (integral.state == 0) upload(task, integral, time)
        }
    }

    /** Reports the reached step to the earning server; its acceptance makes the step claimable. */
    private fun upload(task: TaskAdapter, integral: Integral, time: Long) {
        if (!uploading.add(integral.id)) return
        OkHttpUtils.post().url(RequestUrlUtils.getRequestUrl(UPLOAD_URL))
            .addParams("subTaskId", integral.id.toString())
            .addParams("taskType", task.taskType.ordinal.toString())
            .addParams("playTime", time.toString())
            .build()
            .execute(object : com.zhy.http.okhttp.callback.Callback<DataResult<Any>?>() {
                override fun parseNetworkResponse(response: okhttp3.Response, id: Int): DataResult<Any>? =
                    JsonParser().fromJson(response.body?.string(), object : TypeToken<DataResult<Any>>() {}.type)

                override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                    uploading.remove(integral.id)
                    LogFactory.getLogger(LogConfig).d(TAG, "upload ${integral.id} failed: ${e.message}")
                }

                override fun onResponse(response: DataResult<Any>?, id: Int) {
                    uploading.remove(integral.id)
                    if (response?.status != 0) {
                        LogFactory.getLogger(LogConfig).d(TAG, "upload ${integral.id} refused: ${response?.status}")
                        return
                    }
                    if (task.completeReachedTasks(time)) {
                        OnlineEarningHelper.completeIntegralTask()
                        OnlineEarningHelper.postTimeChange(System.currentTimeMillis(), false)
                    }
                }
            })
    }

    /** Asks the earning server for today's task list. */
    private fun loadTasks() {
        if (loading) return
        loading = true
        RequestHelper.request(
            OnlineEarningHelper.requestUrl,
            object : TypeToken<DataResult<OnlineEarningTaskListData>>() {},
        ) { result ->
            loading = false
            val data = result?.data ?: return@request
            loaded = true
            listenTask.integralList = OnlineEarningHelper.toIntegrals(data.config).onEach { if (it.integralType == 0) it.integralType = 1 }
            musicTask.integralList = OnlineEarningHelper.toIntegrals(data.continuousMusicConfig).onEach { if (it.integralType == 0) it.integralType = 2 }
            mixTask.integralList = OnlineEarningHelper.toIntegrals(data.albumAndMusicConfig).onEach { if (it.integralType == 0) it.integralType = 3 }
            listOf(listenTask to listenTime, musicTask to musicTime, mixTask to listenTime + musicTime)
                .forEach { (task, time) -> task.updateProgress(time, time) }
            OnlineEarningHelper.postTimeChange(System.currentTimeMillis(), false)
        }
    }

    private fun startNewDayIfNeeded() {
        val day = DensityUtil.getDayVersion(1)
        if (KeyValueStore.getInstance().getLong(KEY_DAY, -1L) == day) return
        KeyValueStore.getInstance().putLong(KEY_DAY, day)
        listenTime = 0L
        musicTime = 0L
        KeyValueStore.getInstance().putLong(KEY_LISTEN_TIME, 0L)
        KeyValueStore.getInstance().putLong(KEY_MUSIC_TIME, 0L)
        loaded = false
    }

    private val currentTask: TaskAdapter
        get() = if (isMusicMode) musicTask else listenTask

    /** The points of every reached step not claimed yet. */
    fun getPlayerPoints(): Int = listenTask.getCompletedPoints() + musicTask.getCompletedPoints() + mixTask.getCompletedPoints()

    /** The step the progress of the current kind runs toward. */
    fun getIntegral(isCompleted: Boolean): Integral? = currentTask.getNextIntegral(isCompleted)

    /** The first step of the current kind not reached yet. */
    fun getCurrentIntegral(): Integral? = currentTask.getFirstUnfinished()

    /** The last reached step of the current kind. */
    fun getLastIntegral(): Integral? = currentTask.getLastCompleted()

    /** Today's music play time (ms). */
    fun getPlayTimeBase(): Long = musicTime

    /** Today's book play time (ms). */
    fun getPlayTimeExtra(): Long = listenTime

    fun getPlayTimeLength(isMusic: Boolean, ignorePlayerData: Boolean = false): Long = if (isMusic) musicTime else listenTime

    /** One bit a task list whose steps are all reached or claimed: 1 books, 2 music, 4 both together. */
    fun getFlags(): Int {
        var flags = 0
        if (loaded && listenTask.isAllCompleted()) flags = flags or 1
        if (loaded && musicTask.isAllCompleted()) flags = flags or 2
        if (loaded && mixTask.isAllCompleted()) flags = flags or 4
        return flags
    }

    /** Whether play time is only counted here, the server's task list not being had yet. */
    fun isRestricted(): Boolean = !loaded

    companion object {
        private const val TAG = "LrLog_PlayTask_Trace"
        private const val TICK_MS = 1000L
        private const val MAX_STEP_MS = 5000L
        private const val UPLOAD_URL = "/yyting/earning/uploadPlayTime"
        private const val KEY_DAY = "pref_key_earning_play_day"
        private const val KEY_LISTEN_TIME = "pref_key_earning_listen_time"
        private const val KEY_MUSIC_TIME = "pref_key_earning_music_time"

        private val INSTANCE by lazy { PlayTaskManager() }

        @JvmStatic
        fun instance(): PlayTaskManager = INSTANCE

        @JvmStatic
        fun getInstance(): PlayTaskManager = INSTANCE
    }
}
