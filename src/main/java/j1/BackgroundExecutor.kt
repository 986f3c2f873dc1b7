package j1

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's pool for background work that must not hold up the main thread.
 */
class BackgroundExecutor private constructor() {

    private val pool: ExecutorService = Executors.newFixedThreadPool(4) { r ->
        Thread(r, "background-executor").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        pool.execute(task)
    }

    companion object {
        private val INSTANCE = BackgroundExecutor()

        @JvmStatic
        fun getInstance(): BackgroundExecutor = INSTANCE
    }
}
