package dalsanex.ixrovik.baseutil.utils

import android.os.Handler
import android.os.Looper

/**
 * Popups that ask to show, shown one at a time in the order they asked, on the main thread. A
 * popup that asks again under the same key before its turn keeps one place in the queue.
 */
object DialogManager {

    interface ShowCallback {
        fun show()
    }

    private val handler = Handler(Looper.getMainLooper())

    private val queue = LinkedHashMap<String, ShowCallback>()

    @JvmStatic
    fun enqueue(key: String, callback: ShowCallback) {
        synchronized(queue) {
            val first = queue.isEmpty()
            queue[key] = callback
            if (first) handler.post { showNext() }
        }
    }

    private fun showNext() {
        while (true) {
            val next = synchronized(queue) {
                val key = queue.keys.firstOrNull() ?: return
                queue.remove(key)
            }
            next?.show()
        }
    }
}
