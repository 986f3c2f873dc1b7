package hooks

import hookapi.PageLoader

/**
 * What the app plugs into the short-video player: the steps that get an item ready, the queue's
 * page loader and the play reporter. Each is empty until the app sets it.
 */
object PlayerHooks {
    /** Hears what the player does, for the reports. */
    interface PlayReporter {
        fun onPrepare(item: Any?)
        fun onPlayerEvent(item: Any?)
        fun onProgress(item: Any?, progress: Int, playing: Boolean)
        fun onError(item: Any?, throwable: Throwable)
    }

    private val interceptorList = mutableListOf<Any>()

    @Volatile
    var pageLoader: PageLoader? = null

    @Volatile
    var playReporter: PlayReporter? = null

    fun addInterceptor(interceptor: Any) {
        synchronized(interceptorList) { interceptorList.add(interceptor) }
    }

    fun interceptors(): List<Any> = synchronized(interceptorList) { interceptorList.toList() }

    fun pageLoader(): PageLoader? = pageLoader

    fun playReporter(): PlayReporter? = playReporter
}
