/*
 * Drives the lyric view through LiveData: each notify method posts one value, and the view
 * observes the matching read-only event. Callbacks from the song, lyric and CDN modules are
 * registered in onCreate and removed in onCleared, and they feed those notify methods. Song-state
 * changes (anchor only) and SEI sync messages both compare the playing song with
 * anchorLastPlaySong. That comparison decides whether to ask the lyric module for lyrics or just
 * resume, pause or seek, and both paths then store the current song there. Lyric visibility is
 * saved and restored through the storage helper and defaults to shown.
 */
package com.lordaren.rif.business.viewmodel.lyric

import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.lyric.ILyricModule
import com.lordaren.rif.business.module.lyric.LyricListener
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.data.SyncOffsetData
import com.lordaren.rif.business.module.song.play.ISongModule
import com.lordaren.rif.business.module.song.play.SongListener
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.cdn.CdnListener
import com.lordaren.rif.framework.module.cdn.ICdnModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.provider.cdn.data.SeiMessage
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService

import proto_sing_song.SeiSongStatusInfo

class LyricViewModel(context: VMContext) : BaseViewModel(context),
    LyricListener, SongListener, CdnListener {

    companion object {
        private const val TAG = "LyricViewModel"

        /**
         * 上报进度时为该值表示当前版本没有歌词数据
         */
        private const val LYRIC_INVALID_OFFSET = -1L
        /**
         * Preference key under which updateLyricVisible saves the show/hide switch; onCreate reads
         * it back.
         */
        private const val KEY_LYRIC_SWITCH_STATE = "KEY_LYRIC_SWITCH_STATE"
    }

    /**
     * Looked up from ServiceManager on every access. When the storage service is missing this is
     * null, so saves are skipped and onCreate falls back to visible.
     */
    private val sp: SpHelper?
        get() = ServiceManager.getService(StorageService::class.java)?.spHelper

    /**
     * Resolved on the first initLyricTheme call and reused after that.
     */
    private val themeColor by lazy {
        ResourceManager.require(CommonResource::class.java).themeColor
    }

    /**
     * These delegates are nullable, so every call through them is null-safe and does nothing when
     * a module is absent.
     */
    private val lyricModule by context.modules(ILyricModule::class.java)
    private val songModule by context.modules(ISongModule::class.java)
    private val cdnModule by context.modules(ICdnModule::class.java)

    // 主播上一次播放的歌曲
    private var anchorLastPlaySong: RifSongInfo? = null

    /**
     * Every LiveData here is written with postValue, so the notify methods may be called from any
     * thread. If several posts land before the main thread runs, observers see only the last one.
     */
    private val lyricDataLiveData = MutableLiveData<Lyric>()

    val lyricDataEvent: LiveData<Lyric>
        get() = lyricDataLiveData

    private val clearLyricLiveData = MutableLiveData<Boolean>()

    val clearLyricDataEvent: LiveData<Boolean>
        get() = clearLyricLiveData


    // 歌词是否可见
    private val lyricVisibleLiveData = MutableLiveData<Boolean>()

    val lyricVisibleEvent: LiveData<Boolean>
        get() = lyricVisibleLiveData

    // 歌词的行数
    private val lyricLineNumberLiveData = MutableLiveData<Int>()

    val lyricLineNumberEvent: LiveData<Int>
        get() = lyricLineNumberLiveData

    // 歌词的句数
    private val lyricSentenceNumberLiveData = MutableLiveData<Int>()

    val lyricSentenceNumberEvent: LiveData<Int>
        get() = lyricSentenceNumberLiveData

    private val lyricExceptionTxLiveData = MutableLiveData<String>()

    val lyricExceptionTxEvent: LiveData<String>
        get() = lyricExceptionTxLiveData

    private val lyricNormalColorLiveData = MutableLiveData<Int>()

    val lyricNormalColorEvent: LiveData<Int>
        get() = lyricNormalColorLiveData

    private val lyricHighlightColorLiveData = MutableLiveData<Int>()

    val lyricHighlightColorEvent: LiveData<Int>
        get() = lyricHighlightColorLiveData


    /**
     * Stores sizes as Float, converted from the Int passed to notifySetLyricNormalTextSize.
     */
    private val lyricNormalTextSizeLiveData = MutableLiveData<Float>()

    /**
     * 标准正常歌词字体大小
     */
    val lyricNormalTextSizeEvent: LiveData<Float>
        get() = lyricNormalTextSizeLiveData

    private val lyricSeekLiveData = MutableLiveData<Long>()

    /**
     * 定位歌词进度
     */
    val lyricSeeEvent: LiveData<Long>
        get() = lyricSeekLiveData


    private val lyricStartPlayLiveData = MutableLiveData<Boolean>()

    /**
     * 是否开始播放歌词逐字转动画
     */
    val lyricStartScrollEvent: LiveData<Boolean>
        get() = lyricStartPlayLiveData

    override fun onCreate() {
        super.onCreate()
        // Registers for song, lyric and CDN callbacks; onCleared removes the same three listeners.
        songModule?.addListener(this)
        lyricModule?.addListener(this)
        cdnModule?.addListener(this)
        // Restores the saved switch, defaulting to visible; going through updateLyricVisible also
        // writes the value back to storage.
        updateLyricVisible(sp?.getBoolean(KEY_LYRIC_SWITCH_STATE, true) ?: true)
    }

    override fun onCleared() {
        super.onCleared()
        songModule?.removeListener(this)
        lyricModule?.removeListener(this)
        cdnModule?.removeListener(this)
    }

    override fun onFirstFrameRendered() {
    }


    /**
     * 初始化歌词主题数据
     */
    fun initLyricTheme() {
        // 默认为主题色
        notifySetLyricHighlightColor(themeColor)
    }

    /**
     * 显示和隐藏歌词
     */
    override fun updateLyricVisible(isVisible: Boolean) {
        Logger.i(TAG, "[updateLyricVisible] isVisible:$isVisible")
        // Unlike notifySetLyricVisible, this saves the choice, so onCreate restores it next time.
        sp?.putBoolean(KEY_LYRIC_SWITCH_STATE, isVisible)
        notifySetLyricVisible(isVisible)
    }

    /**
     * 通知显示或隐藏歌词
     */
    fun notifySetLyricVisible(isVisible: Boolean) {
        lyricVisibleLiveData.postValue(isVisible)
    }

    /**
     * 通知更新歌词数据
     */
    fun notifySetLyricData(lyric: Lyric) {
        lyricDataLiveData.postValue(lyric)
    }

    /**
     * 通知设置歌词行数
     */
    fun notifySetLyricLineNumber(num: Int) {
        lyricLineNumberLiveData.postValue(num)
    }

    /**
     * 通知设置歌词句数
     */
    fun notifySetLyricSentenceNumber(num: Int) {
        lyricSentenceNumberLiveData.postValue(num)
    }

    /**
     * 通知清除歌词
     *
     * @param isClear 是否清除歌词数据
     */
    fun notifyClearLyric(isClear: Boolean = true) {
        clearLyricLiveData.postValue(isClear)
    }

    /**
     * 设置专属异常信息
     *
     * @param exceptionStr
     */
    fun notifySetLyricExceptionInfo(exceptionStr: String? = null) {
        // Null is allowed and is posted as it is.
        lyricExceptionTxLiveData.postValue(exceptionStr)
    }

    /**
     * 设置正常行歌词字体颜色值
     *
     * @param color
     */
    fun notifySetLyricNormalColor(@ColorInt color: Int) {
        lyricNormalColorLiveData.postValue(color)
    }

    /**
     * 设置高亮行歌词字体颜色值
     *
     * @param color
     */
    fun notifySetLyricHighlightColor(@ColorInt color: Int) {
        lyricHighlightColorLiveData.postValue(color)
    }

    /**
     * 定位歌词进度
     *
     * @param progress
     */
    fun notifySeekLyricProgress(progress: Long) {
        lyricSeekLiveData.postValue(progress)
    }

    /**
     * 通知开始或停止播放歌词
     *
     * @param isStart
     */
    fun notifyStartPlayLyric(isStart: Boolean) {
        lyricStartPlayLiveData.postValue(isStart)
    }

    /**
     * 设置字体大小
     */
    fun notifySetLyricNormalTextSize(fontSize: Int) {
        // Example: 18 is posted as 18.0f.
        lyricNormalTextSizeLiveData.postValue(fontSize.toFloat())
    }

    /**
     * 埋点上报
     */
    fun reportOnClickLyric() {
        val event = EventBuilder.page("main_interface_of_live")
            .module("lyric")
            .position(null)
            .action("click")
            .build()
        StatisticsReporter.report(event, this).launch()
    }

    override fun onSongStateChange(song: ArrayList<RifSongInfo>) {
        Logger.i(TAG, "[onSongStateChange]#1 song list size:${song.size}")
        // 非主播不处理
        if (!context.isAnchor()) {
            return
        }
        // Playing state and song are read fresh from the module; the passed list is only logged.
        val curSong = songModule?.getPlayingSong()
        val isPlaying = songModule?.isPlaying()
        Logger.i(
            TAG,
            "[onSongStateChange]#2 isPlaying:$isPlaying curSong:${curSong?.strSongName} lastSong:${anchorLastPlaySong?.strSongName}"
        )
        // 主播主动点击播放首歌
        if (isPlaying == true && anchorLastPlaySong != curSong) {
            // The four branches cover these cases: a new song playing requests lyrics with
            // progress, the same song playing resumes, a new song paused requests lyrics only, and
            // the same song paused stops the animation. Example: last song A and now B playing
            // triggers a sync; a later call with B still playing only resumes.
            curSong?.let {
                // 拉取歌词，不一定是歌词，有可能是结束或者空闲
                lyricModule?.syncLyricInfoAndProgress(it)
            }
        } else if (isPlaying == true && anchorLastPlaySong == curSong) {
            // 继续播放
            notifyStartPlayLyric(true)
        } else if (isPlaying == false && anchorLastPlaySong != curSong) {
            // 暂停播放首歌
            curSong?.let {
                // 拉取歌词，不一定是歌词，有可能是结束或者空闲
                lyricModule?.syncLyricInfo(it)
            }
        } else if (isPlaying == false && anchorLastPlaySong == curSong) {
            // 停止播放
            notifyStartPlayLyric(false)
        } else {
            // 拉取歌词，不一定是歌词，有可能是结束或者空闲
            curSong?.let {
                // Reached only when isPlaying is null; lyrics and progress are then requested if a
                // playing song exists.
                lyricModule?.syncLyricInfoAndProgress(it)
            }
        }
        // Saved on every call, so the next song-state or SEI event compares against this song.
        anchorLastPlaySong = curSong
    }

    override fun onSongListChange() {
        Logger.i(TAG, "[onSongListChange] ")
        // 歌曲列表为空时清除歌词
        val songList = songModule?.getLiveSongs()
        // A null list, as when the song module is absent, also counts as empty; a non-empty list
        // leaves the lyric as it is.
        if (songList.isNullOrEmpty()) {
            notifyClearLyric()
        }
    }

    /**
     * 接收到Sei信息
     *
     * @param msg
     */
    override fun onReceiveSeiMessage(msg: SeiMessage?) {
        // The sync info arrives as JSON under the offset_sync key of the SEI extension map.
        val value = msg?.extMap?.get("offset_sync")
        val messageInfo = JsonUtils.decode(value,
            SeiSongStatusInfo::class.java)
        // Drops messages whose decoded show id differs from this room's show id.
        if (messageInfo?.strShowId != context.showId()) {
            return
        }
        val syncData = SyncOffsetData.obtain(messageInfo)
        val curSong = songModule?.getPlayingSong()
        // 状态缺失或非0时视为正在播放
        val isPlaying = syncData?.status != 0L
        // With no sync data the progress is 0, and because the status is then missing the message
        // counts as playing.
        val progress = syncData?.offset ?: 0L
        Logger.d(
            TAG,
            "[onReceiveSeiMessage]#1 song:${curSong?.strSongName} offset:$progress isPlaying: $isPlaying"
        )
        // 主播主动点击播放首歌
        if (isPlaying == true && anchorLastPlaySong != curSong) {
            curSong?.let {
                // 拉取歌词，不一定是歌词，有可能是结束或者空闲
                lyricModule?.syncLyricInfoAndProgress(it)
            }
        } else if (isPlaying == true && anchorLastPlaySong == curSong) {
            // 继续播放
            notifyStartPlayLyric(true)
            // Unlike the song-state path, resuming here also seeks to the SEI offset; for example,
            // offset 42000 moves the lyric to 42000.
            notifySeekLyricProgress(progress)
        } else if (isPlaying == false && anchorLastPlaySong != curSong) {
            // 暂停播放首歌
            curSong?.let {
                // 拉取歌词，不一定是歌词，有可能是结束或者空闲
                lyricModule?.syncLyricInfo(it)
            }
        } else if (isPlaying == false && anchorLastPlaySong == curSong) {
            // 停止播放
            notifyStartPlayLyric(false)
        } else {
            notifySeekLyricProgress(progress)
        }
        // This path has no isAnchor check, yet it shares anchorLastPlaySong with
        // onSongStateChange.
        anchorLastPlaySong = curSong
    }

    /**
     * 更新歌词数据
     *
     * @param lyric
     */
    override fun updateLyricInfo(lyric: Lyric) {
        Logger.i(TAG, "[updateLyricInfo] ")
        notifySetLyricData(lyric)
    }

    /**
     * 更新歌词数据+进度，做动画
     *
     * @param lyric LyricInfo
     * @param progress 进度
     */
    override fun updateLyricInfoAndProgress(lyric: Lyric, progress: Long) {
        Logger.i(
            TAG,
            "[updateLyricInfoAndProgress] sentences:${lyric.sentences.size} progress:$progress"
        )
        // Posts the new lyric before the progress and the start flag, so a view handling them in
        // that order seeks within the new lyric.
        notifySetLyricData(lyric)
        updateLyricProgress(progress)
        notifyStartPlayLyric(true)
    }

    /**
     * 更新歌词进度
     *
     * @param progress 进度
     */
    override fun updateLyricProgress(progress: Long) {
        Logger.d(TAG, "[updateLyricProgress] progress:$progress")
        // Example: -1 posts an empty exception text, -2147483648 (Int.MIN_VALUE) hides the lyric,
        // and 3500 shows it and seeks to 3500.
        if (progress == LYRIC_INVALID_OFFSET) {
            notifySetLyricExceptionInfo("")
        } else if (progress == Int.MIN_VALUE.toLong()) {
            // 隐藏歌词
            notifySetLyricVisible(false)
        } else {
            // Neither this show nor the hide above is saved to storage.
            notifySetLyricVisible(true)
            notifySeekLyricProgress(progress)
        }
    }

    /***
     * 拉取歌词异常，可能没有歌词、歌词异常或者拉取歌词失败
     */
    override fun onUpdateLyricFail() {
        // Posts an empty exception text, the same signal updateLyricProgress sends for
        // LYRIC_INVALID_OFFSET.
        notifySetLyricExceptionInfo("")
    }

    /**
     * 停止播放
     */
    override fun stopLyric() {
        notifyStartPlayLyric(false)
    }

    /**
     * 拖拽播放歌词
     *
     * @param lyric 歌词数据
     * @param progress 进度
     */
    override fun seekLyric(lyric: Lyric?, progress: Long) {
        // With a null lyric the current one stays and only the position changes.
        lyric?.let {
            notifySetLyricData(it)
        }
        notifySeekLyricProgress(progress)
    }
}
