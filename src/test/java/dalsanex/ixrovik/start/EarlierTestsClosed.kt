package dalsanex.ixrovik.start

import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Before each test's app is set up, what the earlier tests left open goes, as it would with their
 * app's process: their screens are closed, the live reporter's upload loop stops, the mini bar forgets
 * its resource, the click guard its last click and the short-video player pool forgets their players (the app's singletons, such as the EventBus that their views
 * subscribe to, the reporter and the pool, outlive a test under Robolectric).
 */
class EarlierTestsClosed : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AppStart.closeScreens()
        // Stopped screens set the live reporter's upload loop going, as an app sent to the background
        // does; it goes with the app's process, before it sends to the next test's backend.
        com.lordaren.rif.reporter.ReportManager.stop()
        // The mini bar's kept resource is the process's: a new process starts with none.
        dalsanex.ixrovik.home.utils.MiniBarHelper.currentParam = null
        // Its click guard too: the clock of the next test starts again, so an earlier test's last click
        // would read as a click a moment ago.
        dalsanex.ixrovik.baseutil.utils.DensityUtil::class.java.getDeclaredField("lastClickTime")
            .apply { isAccessible = true }.setLong(null, 0L)
        // The media session is the process's: an earlier test's belongs to its torn-down system.
        for (name in listOf("session", "currentSession")) {
            ixrovik.dalsanex.mediasupport.MediaSessionManager::class.java.getDeclaredField(name)
                .apply { isAccessible = true }.set(null, null)
        }
        // So is the time the VIP info was last read: a new process has read none.
        dalsanex.ixrovik.listen.book.utils.VipInfoManager::class.java.getDeclaredField("lastUpdateTime")
            .apply { isAccessible = true }.setLong(null, 0L)
        // So are the listen-bar pages' refresh times, counted on the clock that each test starts again.
        (dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper::class.java.getDeclaredField("expireTimes")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // And the detail pages kept in memory: a new process has none, so a page opens on its own server's detail.
        for (name in listOf("pageModels", "prices")) {
            (cache.ResourceDataCache::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as android.util.LruCache<*, *>).evictAll()
        }
        // Only a pool an earlier test made: making one here would make its players before the app.
        val pool = VideoPlayerPool::class.java.getDeclaredField("lazyPool").apply { isAccessible = true }.get(null) as Lazy<*>
        if (pool.isInitialized()) {
            for (name in listOf("availablePlayers", "busyPlayers", "entryByKey")) {
                when (val held = VideoPlayerPool::class.java.getDeclaredField(name).apply { isAccessible = true }.get(pool.value)) {
                    is MutableCollection<*> -> held.clear()
                    is MutableMap<*, *> -> held.clear()
                }
            }
        }
    }
}
