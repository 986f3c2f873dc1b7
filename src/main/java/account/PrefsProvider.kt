package account

/** Hands out the preferences a caller names: the app's settings ([preference.SpHelper]). */
object PrefsProvider {
    @JvmStatic
    fun get(prefs: preference.SpHelper): preference.SpHelper = prefs
}
