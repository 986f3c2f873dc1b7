package r2

import preference.SpHelper

/** Hands out the app's settings store for a settings helper, under the names its callers use. */
object PrefsProvider {
    fun of(helper: SpHelper): SpHelper = helper
    fun get(helper: SpHelper): SpHelper = helper
    fun getPrefs(helper: SpHelper): SpHelper = helper
    fun getPreferences(helper: SpHelper): SpHelper = helper
    fun preferences(helper: SpHelper): SpHelper = helper
}
