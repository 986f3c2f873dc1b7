package pa

import androidx.fragment.app.Fragment

/** Tells the home screen to show ([show] true) or hide the player mini bar. */
class PageMiniBarEvent(val show: Boolean)

/** The network changed; [type] is the new network type (0 none, 1 Wi-Fi, 2 mobile). */
class NetworkChangeEvent(val type: Int)

/** What a Kuikly page container does while it lives: [start] when its view is made, [release] when it goes. */
class PageEventHandle(val pageName: String, fragment: Fragment) {
    private var fragmentRef: java.lang.ref.WeakReference<Fragment>? = java.lang.ref.WeakReference(fragment)
    var started = false
        private set

    val fragment: Fragment? get() = fragmentRef?.get()

    fun start() {
        started = true
    }

    fun attach() = start()

    fun release() {
        started = false
        fragmentRef = null
    }
}

/** One page-event handle per page name, kept while a container of that page lives. */
object PageEventManager {
    private val handles = HashMap<String, PageEventHandle>()

    fun obtain(pageName: String, fragment: Fragment): PageEventHandle {
        handles[pageName]?.takeIf { it.fragment === fragment }?.let { return it }
        return PageEventHandle(pageName, fragment).also { handles[pageName] = it }
    }

    fun create(pageName: String, fragment: Fragment): PageEventHandle = obtain(pageName, fragment)

    fun recycle(pageName: String) {
        handles.remove(pageName)?.release()
    }

    fun remove(pageName: String) = recycle(pageName)
}
