/*
 * Keeps a lock-guarded queue of PopupTasks, re-sorted on every enqueue, and a single showing slot.
 * Callers enqueue tasks and then call endDequeue. On the main dispatcher, it pops tasks until one
 * passes PopupUtils.canShowPopup and shows that one against the top activity. dismissPopup clears
 * the slot and calls onClose, then starts the next round.
 */
package dalsanex.ixrovik.listen.popup

import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.listen.popup.model.PopupExtendedData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 弹窗队列：按级别（高先）与优先级（小先）依次展示，同一时刻只显示一个弹窗，
 * 当前弹窗出队（dismissPopup）后再展示下一个。
 */
class PopupManager private constructor() {

    private val queue = mutableListOf<PopupTask>()
    private var showing: PopupTask? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun enqueue(task: PopupTask) {
        synchronized(queue) {
            queue.add(task)
            // Example: (level 1, priority 3), (level 2, priority 5) and (level 2, priority 1) end
            // up ordered as (2,1), (2,5), (1,3).
            queue.sortWith(compareByDescending<PopupTask> { it.level }.thenBy { it.priority })
        }
    }

    /** 清理指定来源前缀的排队中弹窗 */
    fun clear(prefix: String) {
        synchronized(queue) { queue.removeAll { it.prefix == prefix } }
    }

    /** 入队结束，开始出队展示 */
    fun endDequeue() {
        scope.launch { showNext() }
    }

    /** 弹窗关闭：出队并展示下一个 */
    fun dismissPopup(uuid: String?) {
        val closed = synchronized(queue) {
            queue.removeAll { it.uuid == uuid }
            // Yields the showing task only when its uuid matches. Dismissing a task that is only
            // queued removes it without starting a new round.
            showing?.takeIf { it.uuid == uuid }?.also { showing = null }
        }
        closed?.popupCallback?.onClose(extendedData(closed))
        if (closed != null) endDequeue()
    }

    private suspend fun showNext() {
        val activity = ActivityStack.getTopActivity() ?: return
        var next: PopupTask? = null
        while (next == null) {
            val head = synchronized(queue) {
                // While a popup is on screen nothing new is taken; the next round comes from
                // dismissPopup.
                if (showing != null) return
                queue.removeFirstOrNull()
            } ?: return
            // Tasks that fail the check have already been removed from the queue, so they are
            // dropped, not retried.
            if (PopupUtils.canShowPopup(head)) next = head
        }
        synchronized(queue) { showing = next }
        val task = next ?: return
        val data = extendedData(task)
        // Both show paths are called; each callback implements the one it uses, and the other
        // stays a default no-op.
        PopupUtils.findFragmentManager(activity, null)?.let { task.popupCallback?.showInFragment(it, data) }
        task.popupCallback?.showInContext(activity, data)
    }

    private fun extendedData(task: PopupTask): PopupExtendedData =
        PopupExtendedData(task.uuid, task.targetPage?.firstOrNull(), task.data, task.popupConfig)

    companion object {
        private val instance by lazy { PopupManager() }

        @JvmStatic
        fun get(): PopupManager? = instance
    }
}
