package statistics

import android.app.Application
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * The statistics side of the app, and the application it runs in.
 */
class StatisticsManager private constructor() {
    val application: Application
        get() = AppContextHolder.getApplication()

    companion object {
        private val instance = StatisticsManager()

        @JvmStatic
        fun getInstance(): StatisticsManager = instance
    }
}
