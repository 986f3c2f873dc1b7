/*
 * Keeps the play-time progress of one list of Integral reward stages, each with an id, a
 * needPlayTime and a state. updateProgress rebuilds the cursors from scratch, and
 * checkUploadPlayData then moves preUploadIndex forward step by step as total play time grows.
 * completeTimes keeps the play time at which each stage was first reached. completeReachedTasks
 * moves a stage from state 0 to 1 once play time covers its needPlayTime, and completeTask moves
 * it to 2; both send the change to OnlineEarningHelper, and the query methods read whatever state
 * the last update left.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.basedata.model.Integral
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import logging.LogConfig
import logging.LogFactory

abstract class AbsEarnTaskTypeAdapter(
    val taskType: TaskType,
    var integralList: List<Integral>?
) {

    /**
     * Index of the last stage whose needPlayTime the total play time has reached, or -1 for none;
     * checkUploadPlayData resumes scanning just after it.
     */
    var preUploadIndex: Int = -1
    /**
     * Index of the last stage in state 2, written only by updateProgress.
     */
    var completedIndex: Int = -1

    //任务的阶段完成时长，key：任务Id，value：任务的播放时长
    var completeTimes: MutableMap<Long, Long> = LinkedHashMap()

    /**
     * 更新进度
     *
     * @param totalPlayTime 总播放时长，用于与任务所需时长比较
     * @param playTime 播放时长，记录为任务的完成时间
     */
    fun updateProgress(totalPlayTime: Long, playTime: Long) {
        // Cursors and recorded times are reset first, so the result depends only on this call's
        // arguments and the list.
        preUploadIndex = -1
        completedIndex = -1
        completeTimes.clear()

        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return

        var id: Long = 0
        // The whole list is scanned, so preUploadIndex ends on the last reached stage by position:
        // needPlayTime 60, 120, 300 with totalPlayTime 150 gives 1, and id becomes the second
        // stage's id.
        integralList.forEachIndexed { index, integral ->
            if (totalPlayTime >= integral.needPlayTime) {
                preUploadIndex = index
                id = integral.id
            }
            if (integral.state == 2) {
                completedIndex = index
            }
        }
        // An id of 0 means no stage was reached, so no time is recorded.
        if (id != 0L && !completeTimes.containsKey(id)) {
            completeTimes[id] = playTime
        }
    }

    /**
     * 全部是否完成
     */
    fun isAllCompleted(): Boolean {
        val integralList = this.integralList
        // An absent or empty list counts as all completed; otherwise every stage must be in state
        // 1 or 2.
        if (integralList.isNullOrEmpty()) return true
        for (integral in integralList) {
            if (integral.state != 1 && integral.state != 2) {
                return false
            }
        }
        return true
    }

    /**
     * 将播放时长已达到要求的未完成任务更新为已完成状态
     */
    fun completeReachedTasks(playTime: Long): Boolean {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return false
        var changed = false
        // Only state-0 stages move to 1; the result is true if at least one moved, so callers can
        // tell whether anything changed.
        integralList.forEach {
            if (it.state == 0 && playTime >= it.needPlayTime) {
                it.state = 1
                OnlineEarningHelper.refreshTaskState(it.id, 1)
                changed = true
            }
        }
        return changed
    }

    fun completeTask(taskId: Long) {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return
        // The return inside this inline forEach leaves completeTask, so only the first stage with
        // a matching id moves to state 2 and only one set of notifications is sent.
        integralList.forEach {
            if (taskId == it.id) {
                it.state = 2
                val instance = OnlineEarningHelper
                instance.refreshTaskState(taskId, 2)
                instance.postTimeChange(System.currentTimeMillis(), false)
                instance.onCoinReceived()
                return
            }
        }
    }

    fun subtractTime(timeA: Long, timeB: Long): Long {
        return timeA - timeB
    }

    fun checkUploadPlayData(totalPlayTime: Long, playTime: Long, isMusic: Boolean?): Int {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return -1

        var index = -1
        val tempIndex = preUploadIndex
        var taskId: Long = 0
        // 从待上报的任务开始，遍历每个 Integral，检查是否满足触发条件
        run {
            // Scanning resumes after the last reached stage and stops at the first unreached one.
            // Example: preUploadIndex 0, needPlayTime 60, 120, 300 and totalPlayTime 200 return 1;
            // a later call with 350 returns 2, and a repeat call with 200 returns -1.
            for (i in tempIndex + 1 until integralList.size) {
                val integral = integralList[i]
                // 总播放时长未达到任务所需时长，停止遍历
                if (totalPlayTime < integral.needPlayTime) {
                    break
                }
                // 触发上传，更新索引
                index = i
                preUploadIndex = i
                taskId = integral.id
            }
        }

        // Only the first play time seen for a stage is kept; later checks never overwrite it.
        if (taskId != 0L && !completeTimes.containsKey(taskId)) {
            completeTimes[taskId] = playTime
        }

        if (index != -1 || preUploadIndex != tempIndex) {
            LogFactory.getDebugLogger(LogConfig.instance).d(
                "LrLog_PlayTask_Trace",
                "checkUploadPlayData preUploadIndex=$preUploadIndex index=$index tempIndex=$tempIndex totalPlayTime=$totalPlayTime isMusic=$isMusic"
            )
        }

        return index
    }

    /**
     * 获取已完成的任务积分数
     */
    fun getCompletedPoints(): Int {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return 0
        // Only state-1 stages are summed; state-2 stages add nothing.
        var point = 0
        for (integral in integralList) {
            if (integral.state == 1) {
                point += integral.point
            }
        }
        return point
    }

    /**
     * 处于已完成阶段的最后一个积分额任务
     */
    fun getLastCompleted(): Integral? {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return null
        var integral: Integral? = null
        // Only the leading run of state-1 stages counts: states 1, 1, 0, 1 return the second
        // stage, and a first stage not in state 1 gives null.
        for (it in integralList) {
            if (it.state != 1) {
                return integral
            }
            integral = it
        }
        return integral
    }

    fun getNextIntegral(isCompleted: Boolean): Integral? {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return null
        var integral: Integral? = null
        var integralIndex = -1
        // 积分任务分为两种，可领取阶段，已领取阶段
        for ((index, i) in integralList.withIndex()) {
            if (i.state == 1 || i.state == 2) {
                integralIndex = index
                integral = i
            }
        }

        // Example: states 2, 1, 0 give integralIndex 1, so the third stage is returned if
        // completeTimes holds its id, else the second. If the reached stage is last, it is
        // returned; if none is reached, the first stage is returned when isCompleted is true, else
        // null.
        val nextIntegral =
            if (integralIndex != -1 && integralIndex < integralList.size - 1) {
                // 可领取阶段的下一个已记录完成时间时取下一个，否则取当前阶段
                val nextCompleted = integralList[integralIndex + 1]
                if (completeTimes.containsKey(nextCompleted.id)) {
                    nextCompleted
                } else {
                    integral
                }
            } else {
                // 如果第一个任务未完成，则取第一个
                if (isCompleted && integralIndex == -1 && integral == null) {
                    integralList[0]
                } else {
                    integral
                }
            }

        // The recorded time is written onto the returned Integral itself, which is an item of the
        // shared list.
        nextIntegral?.let {
            completeTimes[it.id]?.let { completedTime ->
                nextIntegral.completeTime = completedTime
            }
        }
        return nextIntegral
    }

    fun getFirstUnfinished(): Integral? {
        val integralList = this.integralList
        if (integralList.isNullOrEmpty()) return null
        // Returns the first state-0 stage by position, or null when every stage is in state 1 or
        // 2.
        return integralList.firstOrNull { it.state == 0 }?.also {
            LogFactory.getLogger(LogConfig.instance)
                .d("LrLog_PlayTask_Trace", "获取第一个未完成的任务：${it}.needPlayTime} 任务类型：${it.integralType} className=${this::class.java.name}")
        }
    }

    /**
     * 是有之前播放失败记录的播放时长
     *
     * @param startPosition 当次的开始播放时间点，这是增量部分播放时长
     */
    fun hasUploadFailedPlayTime(startPosition: Long): Boolean {
        LogFactory.getLogger(LogConfig.instance)
            .d("LrLog_PlayTask_Trace", "hasUploadFailedPlayTime preUploadIndex=$preUploadIndex incrementStart=$startPosition")
        val integralList = this.integralList
        // A preUploadIndex outside the list, including the reset value -1, means no reached stage
        // and gives false.
        if (integralList.isNullOrEmpty() || preUploadIndex < 0 || preUploadIndex >= integralList.size) {
            return false
        }
        // True when this play started below the reached stage's threshold: with needPlayTime 120,
        // a startPosition of 90 gives true and 150 gives false.
        return startPosition < integralList[preUploadIndex].needPlayTime
    }

    enum class TaskType {
        TYPE_LISTEN,                // 收听时长合计任务
        TYPE_MUSIC,                 // 音乐收听时长合计任务
        TYPE_LISTEN_AND_MUSIC,      // 音乐和收听通用
        TYPE_CONTINUE_LISTEN,       // 收听时长连续任务
        TYPE_CONTINUE_MUSIC,        // 音乐连续任务
    }
}
