/*
 * Maps each screen to the page id it reports under, through one shared instance. Screens are held
 * weakly, so an entry goes away once its screen is collected.
 */
package tracker

import android.app.Activity
import java.util.WeakHashMap

/** The report page id each screen is known by. */
class PageTracker private constructor() {
    private val pageIds = WeakHashMap<Activity, String>()

    fun setPageId(activity: Activity, pageId: String) {
        pageIds[activity] = pageId
    }

    fun getPageId(activity: Activity): String? = pageIds[activity]

    companion object {
        private val instance = PageTracker()

        @JvmStatic
        fun getInstance(): PageTracker = instance
    }
}
