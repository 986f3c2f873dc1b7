package dalsanex.ixrovik.baseutil.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * The app's live activities, oldest first, and how many of them are started. The Application
 * attaches it at its start.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<WeakReference<Activity>>()

    /** How many activities are between onStart and onStop: above 0 means the app is in front. */
    @Volatile
    var startedCount = 0
        private set

    /** Starts tracking [app]'s activities; what was tracked for an earlier application is dropped. */
    @JvmStatic
    fun attach(app: Application) {
        synchronized(activities) { activities.clear() }
        startedCount = 0
        app.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    fun getTopActivity(): Activity? = synchronized(activities) {
        activities.lastOrNull { it.get() != null }?.get()
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun topActivity(): Activity? = getTopActivity()

    /** The newest activity that is neither finishing nor destroyed. */
    @JvmStatic
    fun getValidTopActivity(): Activity? = synchronized(activities) {
        activities.asReversed().mapNotNull { it.get() }.firstOrNull { !it.isFinishing && !it.isDestroyed }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(activities) {
            activities.removeAll { it.get() == null || it.get() === activity }
            activities.add(WeakReference(activity))
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        // The resumed activity is the top one, also when it was created before others.
        onActivityCreated(activity, null)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) {
            activities.removeAll { it.get() == null || it.get() === activity }
        }
    }
}
