package storage

import preference.SpHelper

/** Writes to the app's settings. */
object PrefsStore {
    object Writer {
        /** Saves [value] as JSON under [key] in [prefs]. */
        fun commitObject(prefs: SpHelper, key: String, value: Any?) = prefs.putObject(key, value)
    }
}
