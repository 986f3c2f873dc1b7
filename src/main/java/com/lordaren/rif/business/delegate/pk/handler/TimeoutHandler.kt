/*
 * Runs one countdown per Type on a shared daemon Timer and delivers each tick and the final
 * timeout to a callback on the main thread. startTimeout keeps one TimeoutTimerTask per Type in a
 * map guarded by lock. If that Type's task is already running, it reuses the task and only swaps
 * its callback. Each timer run posts to the main looper, where the counter is incremented and
 * onTick fires until the maximum is reached; then onTimeout fires and the task cancels itself.
 */
package com.lordaren.rif.business.delegate.pk.handler

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.lordaren.rif.service.log.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 超时逻辑处理类，用于处理回调超时逻辑
 */
class TimeoutHandler {

    enum class Type {
        // 随机匹配邀请对应的超时类型
        MATCH_INVITE,

        // 好友对战邀请对应的超时类型
        FRIEND_INVITE
    }

    interface TimeoutCallback {
        fun onTick(time: Int)
        fun onTimeout()
    }

    /**
     * Created on first start; the true flag makes its single thread a daemon, and every task
     * shares that thread.
     */
    private val timer by lazy {
        Timer(true)
    }

    // 用于记录不同类型的超时任务,TimeoutTimerTask 支持一个任务多次使用，不要写死类型关系
    private val tasks = HashMap<Type, TimeoutTimerTask>(2)

    private val lock = Any()

    /**
     * 主线程取消超时
     */
    @MainThread
    fun cancelTimeout(type: Type) {
        Logger.i(TAG, "Cancel timeout task $type")
        var oldTask: TimeoutTimerTask? = null
        synchronized(lock) {
            oldTask = tasks[type]
            tasks.remove(type)
        }
        // The entry is removed under the lock but cancelled after leaving it.
        cancelTask(oldTask)
    }

    @MainThread
    fun cancelTask(task: TimerTask?) {
        task?.cancel()
    }

    /**
     * 清空timeout callback 回调
     */
    fun clearCallback(type: Type) {
        synchronized(lock) {
            tasks[type]?.setCallback(null)
        }
    }

    /**
     * 获取已计时次数，没有对应任务时返回默认值
     */
    fun getTimeCount(type: Type, defaultTime: Int = 0): Int {
        var time = defaultTime
        synchronized(lock) {
            tasks[type]?.apply {
                time = getCount()
            }
        }
        return time
    }

    /**
     * 距超时剩余的计时次数（秒），没有对应任务时返回0
     */
    fun getRemainingSeconds(type: Type): Int = synchronized(lock) { tasks[type]?.getRemaining() ?: 0 }

    /**
     * 主线程进行计时
     * @param type 超时类型
     * @param timeoutCallback 超时回调，可为空
     * @param timeOutCount 超时前的最大计时次数
     * @param delay 第一次延迟，默认0
     * @param period 计时间隔，默认1000毫秒
     */
    @MainThread
    fun startTimeout(
        type: Type,
        timeoutCallback: TimeoutCallback?,
        timeOutCount: Long,
        delay: Long = 0,
        period: Long = 1000L
    ): TimerTask {
        val task =
            synchronized(lock) {
                tasks[type]
            }
        // The running flag is first set inside run, so a task still waiting out its initial delay
        // counts as not running and is replaced; a running task keeps its original count, maximum
        // and period.
        if (task != null && task.isRunning()) {
            task.setCallback(timeoutCallback)
            return task
        }
        cancelTask(task)
        // A fresh instance is needed because a cancelled TimerTask cannot be scheduled again.
        val timerTask = TimeoutTimerTask(timeoutCallback, timeOutCount)
        synchronized(lock) {
            tasks[type] = timerTask
        }
        timer.schedule(timerTask, delay, period)
        return timerTask
    }

    class TimeoutTimerTask(private var callback: TimeoutCallback?, private val maxCount: Long) :
        TimerTask() {

        private val handler = Handler(Looper.getMainLooper())

        private val timeCount by lazy {
            AtomicInteger(0)
        }

        private var running = AtomicBoolean(false)

        private val counter: AtomicInteger
            get() {
                return timeCount
            }

        fun getCount(): Int {
            return counter.get()
        }

        /** The ticks left before the timeout. */
        fun getRemaining(): Int = (maxCount - counter.get()).coerceAtLeast(0L).toInt()

        override fun cancel(): Boolean {
            Logger.i(TAG, "Cancel timer task.")
            running.set(false)
            return super.cancel()
        }

        fun isRunning() = running.get()

        fun setCallback(timeoutCallback: TimeoutCallback?) {
            this.callback = timeoutCallback
        }

        override fun run() {
            running.set(true)
            // Example with maxCount 3: the first three runs post increments to 1, 2 and 3, and a
            // later run that sees 3 posts the timeout; the check reads the counter on the timer
            // thread while increments happen on the main thread.
            if (maxCount > counter.get()) {
                // 未超时，回调倒计时
                handler.post {
                    val timeCount = counter.incrementAndGet()
                    callback?.onTick(timeCount)
                }
            } else {
                // 超时，返回超时状态
                Logger.i(TAG, "Random match time out.")
                // 取消定时任务
                handler.post {
                    callback?.onTimeout()
                    // Cancelling also clears running, so a later startTimeout for this type builds
                    // a new task.
                    cancel()
                }
            }
        }
    }

    companion object {
        private const val TAG = "TimeoutHandler"
    }
}
