package kit.app.common.util

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * Whether the old player route is sent to another player page, and which: kept in the
 * "media_player_route" preferences ("redirect_enabled", "target_class"); off until set.
 */
object MediaPlayerRouteConfig {
    private const val PREFS = "media_player_route"

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun isRedirectEnabled(): Boolean = prefs().getBoolean("redirect_enabled", false) && getTargetClassName().isNotEmpty()

    @JvmStatic
    fun getTargetClassName(): String = prefs().getString("target_class", null).orEmpty()
}
