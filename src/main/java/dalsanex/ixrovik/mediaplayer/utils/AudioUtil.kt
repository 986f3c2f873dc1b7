/*
 * Reads music-stream volume and Bluetooth audio routing from the system AudioManager off the main
 * thread, and rate-limits a mute-volume toast. The Bluetooth check caches its result for ten
 * seconds in shared fields, and clearBluetoothCache resets them. showMuteTips reads the raw volume
 * and compares the time since the last stored show time with a remote-config interval. If enough
 * time has passed, it stores the current time and shows the toast only while the player is playing
 * or loading. isInMuteTipShieldInterval reads that same stored time so that other tips can be held
 * back briefly after a mute check.
 */
package dalsanex.ixrovik.mediaplayer.utils

import android.content.Context
import android.media.AudioManager
import android.util.Log
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.mediaplayer.R
import config.RemoteConfigUtils
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player.PlayerManager

object AudioUtil {
    /**
     * Time in ms when cachedBluetoothState was last set; 0 with a null state means nothing is
     * cached.
     */
    private var cachedTimestamp: Long = 0
    @Volatile
    private var cachedBluetoothState: Boolean? = null
    /**
     * Example: a state cached at t=1000 is reused up to t=10999 and queried again from t=11000.
     */
    private val cacheTtlMillis = 10000L // 缓存 10 秒

    /**
     * 清除蓝牙状态缓存（在蓝牙设备变化时调用）
     */
    fun clearBluetoothCache() {
        // A null state makes the next isConnectedBluetoothAudioSuspend call query AudioManager
        // directly.
        cachedBluetoothState = null
        cachedTimestamp = 0
        Log.d("AudioUtil", "Bluetooth audio cache cleared")
    }

    @JvmStatic
    fun getCurrentVolumePercent(callback : (Int) -> Unit) {
        // Each call creates a new IO scope, so callback runs on an IO thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val volume = getCurrentVolumePercent()
            callback.invoke(volume)
        }
    }

    /**
     * Returns the raw STREAM_MUSIC index, not a percent, or -1 when context is null, the service
     * is not an AudioManager, or the call throws.
     */
    suspend fun checkVolume(context: Context?): Int = withContext(Dispatchers.IO){
        var volume = -1
        try {
            volume = if (null != context) {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1
            } else {
                -1
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return@withContext volume
    }

    suspend fun isConnectedBluetoothAudioSuspend(): Boolean = withContext(Dispatchers.IO) {
        // 检查缓存是否有效
        val currentTime = System.currentTimeMillis()
        // Only a non-null value younger than the TTL is returned, and a cached false is reused
        // just like true.
        cachedBluetoothState?.let {
            if (currentTime - cachedTimestamp < cacheTtlMillis) {
                return@withContext it
            }
        }

        // isBluetoothScoOn() 检查SCO连接，isBluetoothA2dpOn() 检查A2DP连接
        val isConnected = try {
            val audioManager = AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Either SCO or A2DP routing counts as connected, and a thrown exception is cached as
            // false.
            audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
        } catch (e: Exception) {
            Log.e("AudioUtil", "检测蓝牙音频状态失败", e)
            false
        }

        // 更新缓存
        cachedBluetoothState = isConnected
        // The TTL counts from when the query finished, not from when it started.
        cachedTimestamp = System.currentTimeMillis()

        isConnected
    }

    /**
     * 原有方法（异步），注意已经不使用此方法，可删除
     */
    private suspend fun isConnectedBluetoothAudioAsync(callback: (Boolean) -> Unit) = withContext(Dispatchers.IO) {
        // isBluetoothScoOn() 检查SCO连接，isBluetoothA2dpOn() 检查A2DP连接
        val isConnected = try {
            val audioManager = AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
        } catch (e: Exception) {
            Log.e("AudioUtil", "检测蓝牙音频状态失败", e)
            false
        }

        // 更新缓存
        cachedBluetoothState = isConnected
        cachedTimestamp = System.currentTimeMillis()

        // The callback runs on the main thread after the check on IO.
        withContext(Dispatchers.Main) {
            callback.invoke(isConnected)
        }
    }

    private fun getAudioManager(): AudioManager = audioManagerLazy.value
    /**
     * Fetched once from the app context on first use, then reused.
     */
    private val audioManagerLazy = lazy { getSystemAudioManager() }
    private fun getSystemAudioManager(): AudioManager {
        return AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    suspend fun getCurrentVolumePercent(): Int = withContext(Dispatchers.IO) {
        try {
            // 获取当前音量等级，范围是0到最大音量
            val currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
            // 获取最大音量等级
            val maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // 计算音量百分比
            (currentVolume.toFloat() / maxVolume * 100).toInt()
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Written by showMuteTips and read by isInMuteTipShieldInterval.
     */
    private const val KEY_LAST_SHOW_MUTE_VOLUME_TIME = "last_show_mute_volume_tip_time"
    fun showMuteTips(context: Context?){
        //改为子线程判断，避免卡主线程
        GlobalScope.launch(Dispatchers.Main) {
            // checkVolume runs on IO, and the rest of this block resumes on Main, where the toast
            // is shown.
            val volume = checkVolume(context)
            // Only an exact 0 triggers the tip, so a failed read (-1) never does.
            if(0 == volume) {
                //配置的间隔时间，判断是否弹出提示
                val muteVolumeInterval = RemoteConfigUtils.getConfigParam(AppContextHolder.getContext(), "mute_volume_tip_interval")
                // The config value is in seconds, and a missing or non-numeric value becomes 600
                // s, i.e. 600000 ms.
                val interval = (muteVolumeInterval.toLongOrNull() ?: 600) * 1000
                val lastShowTime = KeyValueStore.getInstance().getLong(KEY_LAST_SHOW_MUTE_VOLUME_TIME, 0L)
                Log.d("AudioUtil", "param:$interval lastShowInterval:${System.currentTimeMillis() - lastShowTime}")
                // abs lets a stored time in the future still count once it is far enough from now.
                if (abs(System.currentTimeMillis() - lastShowTime) > interval) {
                    // The time is saved before the player check, so a mute while idle restarts the
                    // interval without any toast.
                    KeyValueStore.getInstance().putLong(KEY_LAST_SHOW_MUTE_VOLUME_TIME, System.currentTimeMillis())

                    //如果是播放或者播放中
                    val state = PlayerManager.getInstance().getPlayerController()
                    if( (state?.isPlaying == true) || (state?.isLoading == true) ){
                        ToastUtil.showToast(R.string.mediaplay_mute_tips)
                    }
                }
            }
        }

    }

    // 距上次静音提示未超过配置的屏蔽间隔时返回 true
    fun isInMuteTipShieldInterval(): Boolean {
        val shieldInterval = RemoteConfigUtils.getConfigParam(AppContextHolder.getContext(), "mute_volume_shield_other_tips_interval")
        // The default is 3 s, or 3000 ms, so a tip shown 2000 ms ago returns true.
        val interval = (shieldInterval.toLongOrNull() ?: 3L) * 1000
        val lastShowTime = KeyValueStore.getInstance().getLong(KEY_LAST_SHOW_MUTE_VOLUME_TIME, 0L)
        return abs(System.currentTimeMillis() - lastShowTime) < interval
    }
}
