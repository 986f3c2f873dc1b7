package executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The one background thread that image-pipeline callbacks run on. */
object CallbackExecutor {
    private val executor: Executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun getInstance(): Executor = executor
}
