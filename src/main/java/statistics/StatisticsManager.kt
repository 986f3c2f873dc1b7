package statistics

import android.app.Application
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The statistics side of the app, and the application it runs in.
 */
class StatisticsManager private constructor() {
    val application: Application
        get() = AppContextHolder.getApplication()

    /** The source of the latest play started from a list: (source, resource id, publish type). */
    @Volatile
    var lastPlaySource: Triple<String, String, String>? = null
        private set

    /** Records that a play of [resourceId] ([publishType]) starts from [source] (2 the mine page's history, 3 its collect tab). */
    fun recordPlaySource(source: String, resourceId: String, publishType: String) {
        lastPlaySource = Triple(source, resourceId, publishType)
    }

    fun reportPlay(source: String, resourceId: String, publishType: String) = recordPlaySource(source, resourceId, publishType)

    companion object {
        private val instance = StatisticsManager()

        @JvmStatic
        fun getInstance(): StatisticsManager = instance
    }
}
