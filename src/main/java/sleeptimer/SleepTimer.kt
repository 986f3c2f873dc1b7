package sleeptimer

import android.content.Context
import android.content.SharedPreferences
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/**
 * The listening sleep timer's stored state (the app's key-value store, under KeyValueStore.Keys'
 * sleep-timer names): whether it is on, its mode (1 listening time) and its end.
 */
object SleepTimerStore {
    @Volatile
    private var mode = 0
    @Volatile
    private var endTime = 0L
    @Volatile
    private var count = 0

    @JvmStatic
    fun getInstance(): SleepTimerStore = this

    fun getPreferences(): SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    /** The running timer: its mode, end time (ms) and chapter count; all 0 stops it. */
    fun updateTimer(mode: Int, endTime: Long, count: Int) {
        this.mode = mode
        this.endTime = endTime
        this.count = count
        if (mode == 0 && endTime == 0L && count == 0) {
            getPreferences().edit()
                .putBoolean(KeyValueStore.Keys.SLEEP_TIMER_ON, false)
                .putInt(KeyValueStore.Keys.SLEEP_TIMER_MODE, 0)
                .apply()
        }
    }

    fun getEndTime(): Long = endTime
}

object SleepTimerConfig {
    @JvmStatic
    fun isTimerOn(): Boolean = SleepTimerStore.getPreferences().getBoolean(KeyValueStore.Keys.SLEEP_TIMER_ON, false)
}

object SleepTimerState {
    @JvmStatic
    fun getMode(): Int = SleepTimerStore.getPreferences().getInt(KeyValueStore.Keys.SLEEP_TIMER_MODE, 0)

    /** Stops the running timer. */
    @JvmStatic
    fun cancel() = SleepTimerStore.updateTimer(0, 0L, 0)
}
