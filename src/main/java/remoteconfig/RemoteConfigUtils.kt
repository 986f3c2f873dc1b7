package remoteconfig

import android.content.Context

/**
 * The remote-config values the app was sent, kept in the "remote_config" preferences (each value
 * as text under its key); a key never sent gives null. Callers read a value under several names, all
 * the same lookup; config.RemoteConfigUtils, y4.RemoteConfigUtils and the switches'
 * k.a.p.b.SwitchUtil point here.
 */
object RemoteConfigUtils {
    private const val PREFS = "remote_config"

    @JvmStatic
    fun getParam(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

    @JvmStatic
    fun getConfig(context: Context, key: String): String? = getParam(context, key)

    @JvmStatic
    fun getConfigValue(context: Context, key: String): String? = getParam(context, key)

    /** As getParam, but a key never sent gives "" (its callers parse the text with a fallback). */
    @JvmStatic
    fun getConfigParam(context: Context, key: String): String = getParam(context, key) ?: ""

    @JvmStatic
    fun getParamValue(context: Context, key: String): String? = getParam(context, key)

    @JvmStatic
    fun getParameter(context: Context, key: String): String? = getParam(context, key)

    @JvmStatic
    fun getString(context: Context, key: String): String? = getParam(context, key)

    @JvmStatic
    fun getValue(context: Context, key: String): String? = getParam(context, key)

    @JvmStatic
    fun getSwitchValue(context: Context, key: String): String? = getParam(context, key)
}
