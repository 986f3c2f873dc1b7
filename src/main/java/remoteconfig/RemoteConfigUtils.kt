package remoteconfig

import android.content.Context

/**
 * The remote-config values the app was sent, kept in the "remote_config" preferences (each value
 * as text under its key); a key never sent gives null.
 */
object RemoteConfigUtils {
    private const val PREFS = "remote_config"

    @JvmStatic
    fun getParam(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)
}
