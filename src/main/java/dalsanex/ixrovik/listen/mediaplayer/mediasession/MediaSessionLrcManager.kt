/*
 * Keeps the single lyric line published through the media session in step with playback, and
 * clears it when the "switch_media_session_lrc" preference is off. Callers trigger
 * updateLrcForCurrentPlay, which launches a coroutine guarded by a mutex; it picks a provider by
 * whether the item is a music radio, reads the line at the current position, and republishes
 * metadata on the main thread only when the line changed. Bluetooth state is cached after the
 * first check and re-read on forced checks, including three seconds after connection broadcasts.
 * setLrcData stores lyrics through a provider, ends the pending state and notifies listeners.
 */
package dalsanex.ixrovik.listen.mediaplayer.mediasession

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchJob
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.ai.model.DoubleLrcData
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.utils.AudioUtil

import log.LogConfig
import log.LogFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import compat.registerReceiverCompat

import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupportexo.setMusicData

import prefs.SpHelper
import player.PlayerManager

/**
 * 播放：管理蓝牙连接状态，以及当前播放的资源的蓝牙歌词内容。
 */
@SuppressLint("StaticFieldLeak")
object MediaSessionLrcManager {
    /** 之前的蓝牙歌词数据,用来判断本次的歌词数据有没有变化 */
    private var currentLrc: String? = null

    /**
     * Chapter seen by the last update; compared with the current chapter so the "no lyrics" log
     * fires only when the chapter changes, and 0 before any update.
     */
    private var currentChapterId: Long = 0L

    /**
     * 当前链接的蓝牙设备状态
     */
    private var bluetoothConnected: Boolean? = null

    /**
     * 歌词数据是否待设置，置为false时通知监听器
     */
    @Volatile
    private var lrcPending: Boolean = false

    /**
     * 监听器：歌词待设置状态结束时被通知
     */
    private val listeners = mutableListOf<() -> Unit>()

    /**
     * Used for items whose isMusicRadioType is true; every other item goes to defaultLrcProvider.
     */
    private val radioLrcProvider: LrcProvider = RadioLrcProvider()


    private val defaultLrcProvider: LrcProvider = DefaultLrcProvider()

    /**
     * 更新歌词的锁,正在更新时跳过新的更新请求
     */
    private val syncMutex = Mutex()

    /**
     * 添加监听器，已存在则不重复添加
     */
    fun addListener(listener: () -> Unit) {
        // contains compares with equals, so passing the same function instance twice registers it
        // once, while two separate lambdas with identical bodies are both kept.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 检测是否有蓝牙设备连接
     * @param isForceCheck 是否强制检测
     * @return 是否已连接蓝牙设备
     */
    private suspend fun checkHeadsetBluetoothDeviceConnectState(isForceCheck: Boolean = false): Boolean {
        // A null cache means the state was never read, so this branch runs on the first call: it
        // reads the real state and registers the broadcast receiver. Later calls return the cached
        // value unless forced.
        if (bluetoothConnected == null) {
            bluetoothConnected = AudioUtil.isBluetoothAudioConnected()
            registerBluetoothReceiver()
        } else if (isForceCheck) {
            bluetoothConnected = AudioUtil.isBluetoothAudioConnected()
        }
        return bluetoothConnected == true
    }

    /**
     * 查询当前播放资源的标题
     */
    fun getCurrentTitle(): String? {
        val playerController = PlayerManager.getInstance().getPlayerController() ?: return null
        val chapterItem = playerController.getCurrentMusicItem() ?: return null
        val resourceChapterItem = chapterItem.data as? ResourceChapterItem ?: return null
        // The parent name is preferred; the chapter name is the fallback when it is null.
        return resourceChapterItem.parentName ?: resourceChapterItem.chapterName
    }

    /**
     * 此接口不做数据设置,给外部查询当前是否持有这些数据
     * 若当前没有播放的数据,就返回null
     * 根据当前的播放器的播放进度,查询成正确的歌词数据并返回。
     */
    fun getLrcData(): DoubleLrcData? {
        val playerController = PlayerManager.getInstance().getPlayerController() ?: return null
        val currentChapterItem = playerController.getCurrentMusicItem() ?: return null
        val provider = selectLrcProvider(currentChapterItem) ?: return null
        // Returns null rather than empty data when the provider reports no lyrics for the item.
        if (!provider.hasLrc(currentChapterItem)) return null
        return provider.getLrcData(currentChapterItem, playerController.getCurrentPosition())
    }


    private fun selectLrcProvider(currentChapterItem: MusicItem<*>): LrcProvider? {
        return if (currentChapterItem.isMusicRadioType) {
            // 音乐电台使用电台歌词
            radioLrcProvider
        } else {
            defaultLrcProvider
        }
    }

    /**
     * 查询歌词类型
     * @return qrc lrc none
     */
    fun getLrcType(): String {
        val playerController = PlayerManager.getInstance().getPlayerController() ?: return "none"
        val currentChapterItem = playerController.getCurrentMusicItem() ?: return "none"
        // Only the list stored under "TsAiLrc" is read, and only its first element decides the
        // type.
        val value = currentChapterItem.extraMap["TsAiLrc"] as? List<*>
            ?: return "none"

        if (value.isEmpty()) {
            return "none"
        }

        val lrcInfo = value.first() as LrcInfo
        // Split info on the first entry gives "qrc", its absence gives "lrc"; a missing, non-list
        // or empty value gives "none".
        return if (null != lrcInfo.lrcSplitInfo) {
            "qrc"
        } else {
            "lrc"
        }
    }

    @SuppressLint("MissingPermission")
    fun registerBluetoothReceiver() {
        try {
            // Listens for Bluetooth ACL connect and disconnect plus wired headset plug events; any
            // exception is printed and not rethrown.
            val intentFilter = IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED)
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            AppContextHolder.getApplication()?.registerReceiverCompat(
                bluetoothReceiver,
                intentFilter
            ) // 添加动态广播
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * 给外部设置歌词数据：设置数据后会检查蓝牙连接状态
     */
    fun setLrcData(currentChapterItem: MusicItem<*>, lrcData: Any?) {
        selectLrcProvider(currentChapterItem)?.setLrcData(currentChapterItem, lrcData)
        // Pending ends even when the provider stored nothing, so listeners are told as soon as
        // this runs.
        setLrcPending(false)
        if (isMediaSessionLrcEnabled()) {
            // 强制检测一下当前蓝牙耳机的连接状态
            appScope().launchJob {
                checkHeadsetBluetoothDeviceConnectState(true)
            }
        } else {
            LogFactory.getEventLogger(LogConfig.LOG_TAG)
                .d("MEDIA_SESSION_LRC_TAG", "[MediaSessionLrcManager.setLrcData]:蓝牙歌词开关已关闭，跳过检查蓝牙连接状态")
        }
    }

    fun setLrcPending(pending: Boolean) {
        // Unchanged values are ignored, so listeners fire only on a true-to-false change. Example:
        // true then false calls them once, and a second false does nothing.
        if (lrcPending == pending) return
        lrcPending = pending
        if (!pending) {
            // Iterating a copy lets a listener remove itself during notification without
            // disturbing the loop.
            listeners.toList().forEach { listener ->
                listener.invoke()
            }
        }
    }

    /**
     * 同步校准更新歌词
     * 正在更新时直接跳过,不会触发下次。
     */
    private suspend fun syncUpdateLrc() {
        // A request that arrives while an update holds the lock is dropped, not queued, and is not
        // replayed afterwards.
        if (syncMutex.isLocked) {
            return
        }
        syncMutex.lock()
        try {
            updateLrcForCurrentPlayInner()
        } finally {
            // Unlocking in finally releases the lock even if the update throws or is cancelled, so
            // later updates are not skipped forever.
            syncMutex.unlock()
        }
    }

    /**
     * 当前播放资源更新的时候,尝试更新歌词。
     */
    private suspend fun updateLrcForCurrentPlayInner() {
        if (!isMediaSessionLrcEnabled()) {
            // 选择使用 MediaSession 传输歌词 开关不启用，则设置当前传输歌词为空
            if (!currentLrc.isNullOrEmpty()) {
                val playerController = PlayerManager.getInstance().getPlayerController() ?: return
                val chapterItem = playerController.getCurrentMusicItem() ?: return
                val resourceChapterItem = chapterItem.data as? ResourceChapterItem ?: return

                currentLrc = ""
                resourceChapterItem.hasMediaSessionLrc = false
                resourceChapterItem.currentMediaSessionLrc = ""
                MediaSessionManager.instance.setMusicData(stickyUpdate = false)
            }
            return
        }
        // Without a connected Bluetooth device nothing is changed, including the last recorded
        // line.
        if (!checkHeadsetBluetoothDeviceConnectState()) {
            return
        }

        val playerController = PlayerManager.getInstance().getPlayerController() ?: return
        val chapterItem = playerController.getCurrentMusicItem() ?: return
        val provider = selectLrcProvider(chapterItem) ?: return
        val resourceChapterItem = playerController.getCurrentMusicItem()?.data as? ResourceChapterItem ?: return
        if (!provider.hasLrc(chapterItem)) {
            // 当前资源无歌词，仅在切换章节时打印日志
            if (resourceChapterItem.chapterId != currentChapterId) {
                LogFactory.getLogger(LogConfig.LOG_TAG)
                    .d("MEDIA_SESSION_LRC_TAG", "[MediaSessionLrcManager]:当前播放资源未找到歌词,parentName=${resourceChapterItem.parentName}")
            }

            // 更新当前的资源数据,完成资源的识别
            currentChapterId = resourceChapterItem.chapterId
            // 当前无歌词信息
            currentLrc = ""
            // The item is marked lyric-free here without republishing metadata.
            resourceChapterItem.hasMediaSessionLrc = false
            resourceChapterItem.currentMediaSessionLrc = ""
            return
        }

        // 更新当前的资源数据,完成资源的识别
        currentChapterId = resourceChapterItem.chapterId
        // 当前资源有歌词信息。尝试更新一下当前的歌词数据。
        val seekTime = playerController.getCurrentPosition()
        val lrc = provider.getLrcLine(chapterItem, seekTime)
        // If playback is still inside the same lyric line, this returns before touching the item
        // or metadata, so frequent calls cost only a lookup.
        if (lrc == currentLrc) {
            return
        }
        resourceChapterItem.hasMediaSessionLrc = true
        resourceChapterItem.currentMediaSessionLrc = lrc
        // The provider is told which line was chosen at which position before metadata is
        // republished.
        provider.onLrcUpdated(chapterItem, seekTime, lrc)
        // currentLrc is set only after setMusicData, so if publishing fails the next call sees a
        // different line and tries again.
        withContext(Dispatchers.Main) {
            // 更新播放元数据
            MediaSessionManager.instance.setMusicData(stickyUpdate = false)

            // 元数据更新之后再记录当前歌词
            currentLrc = lrc
            LogFactory.getLogger(LogConfig.LOG_TAG).d("MEDIA_SESSION_LRC_TAG", "[MediaSessionLrcManager]:播控歌词发生变化，更新播放元数据，lrc=$lrc")
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogFactory.getLogger(LogConfig.LOG_TAG).d("MEDIA_SESSION_LRC_TAG", "[MediaSessionLrcManager]:BroadcastReceiver:${intent.action}")
            // 清除蓝牙状态缓存，延迟3秒后重新检测连接状态
            AudioUtil.clearBluetoothCache()

            // The Bluetooth cache in AudioUtil is cleared for every broadcast, but the re-check
            // runs only when the switch is on.
            if (!isMediaSessionLrcEnabled()) return
            appScope().launchJob {
                // Waits 3000 ms after the broadcast before forcing a fresh read of the connection
                // state.
                delay(3000)
                val bluetoothConnectState = checkHeadsetBluetoothDeviceConnectState(true)
                LogFactory.getLogger(LogConfig.LOG_TAG).d("MEDIA_SESSION_LRC_TAG", "[MediaSessionLrcManager]:蓝牙连接状态变化，蓝牙耳机状态:$bluetoothConnectState")
            }
        }
    }


    fun getLrcPending(): Boolean {
        return lrcPending
    }

    /**
     * Treated as enabled when the preference has never been written.
     */
    private fun isMediaSessionLrcEnabled() =
        SpHelper.getBoolean("switch_media_session_lrc", true)

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Returns immediately; the update runs later in the app scope and may be skipped if one is
     * already running.
     */
    fun updateLrcForCurrentPlay() {
        appScope().launchJob {
            syncUpdateLrc()
        }
    }
}
