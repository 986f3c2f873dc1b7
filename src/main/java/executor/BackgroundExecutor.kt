package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's shared pool for blocking work off the main thread. */
class BackgroundExecutor private constructor() {

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun getExecutor(): ExecutorService = executor

    fun execute(task: Runnable) = executor.execute(task)

    companion object {
        private val shared by lazy { BackgroundExecutor() }

        @JvmStatic
        fun getInstance(): BackgroundExecutor = shared
    }
}
