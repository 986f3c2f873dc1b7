package nj

/**
 * Where the short-video code finds the app's services. The app sets them at start; until then
 * each lookup gives null and the callers go on without it.
 */
object ServiceLocator {
    @Volatile
    var appStateService: AppStateService? = null

    fun appStateService(): AppStateService? = appStateService

    fun appState(): AppStateService? = appStateService

    /** The favourites (collect) service, which the app-state service keeps. */
    fun getCollectService(): AppStateService? = appStateService

    @JvmName("findAppStateService")
    fun getAppStateService(): AppStateService? = appStateService
}
