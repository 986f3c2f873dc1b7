package dalsanex.ixrovik.shortvideo2.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs an item through the interceptors in order, then hands it to callback on the main thread;
 * the first failure goes to callback.onError. cancel drops a run still going.
 */
class VideoPlayInterceptor<T>(
    private val callback: PlayCallback<T>,
    private val interceptors: List<IVideoPlayInterceptor<T>>,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null

    fun start(item: T) {
        job?.cancel()
        job = scope.launch {
            try {
                proceed(0, item)
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Throwable) {
                callback.onError(e)
            }
        }
    }

    private suspend fun proceed(index: Int, item: T) {
        if (index >= interceptors.size) {
            callback.onSuccess(item)
            return
        }
        interceptors[index].intercept(item, object : PlayCallback<T> {
            override suspend fun onSuccess(data: T) = proceed(index + 1, data)

            override fun onError(throwable: Throwable) = callback.onError(throwable)
        })
    }

    fun cancel() {
        job?.cancel()
    }
}
