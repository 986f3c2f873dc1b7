package dalsanex.ixrovik.baseutil.utils

import android.content.Context

/**
 * The children's mode and the experiment switches of the children's radio, kept in the
 * "child_mode" preferences; each is off until set there.
 */
object ChildModeUtils {
    private const val PREFS = "child_mode"

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Whether the app shows the children's mode. */
    @JvmStatic
    fun isChildMode(): Boolean = prefs().getBoolean("child_mode", false)

    /** Whether the user is in the children's radio experiment; the radio opens only then. */
    @JvmStatic
    fun isExperimentHit(): Boolean = prefs().getBoolean("children_radio_experiment", false)

    /** Whether the attribute tags replace the plain tags on resource rows. */
    @JvmStatic
    fun isEnabled(): Boolean = prefs().getBoolean("attribute_tag_enabled", false)

    /** The mine page's sign-in experiment ("login" = 1: an entrance asks to sign in first); null when not given. */
    @JvmStatic
    fun getModuleKeyBean(): dalsanex.ixrovik.abtestlib.util.AbtestManager.ModuleKeyBean? =
        dalsanex.ixrovik.abtestlib.util.AbtestManager.getInstance().getModuleKey(0L, "login")

    /** The online-earning float window's close experiment (module 407 "wzFloatClose"), null when not given. */
    private fun earningCloseParams(): Map<String, String>? =
        dalsanex.ixrovik.abtestlib.util.AbtestManager.getInstance().getModuleKey(407L, "wzFloatClose")?.mapParams

    /** Whether the earning float window shows its close button ("Style" not 0). */
    @JvmStatic
    val isCloseButtonAbEnabled: Boolean
        get() = earningCloseParams()?.get("Style")?.toIntOrNull()?.let { it != 0 } ?: false

    /** How a closed earning float window stays away: 0 for this run, else for [predictGapDay] days. */
    @JvmStatic
    fun getCloseMode(): Int = earningCloseParams()?.get("closeMode")?.toIntOrNull() ?: 0

    /** The days a closed earning float window stays away (0 or less: none). */
    @JvmStatic
    fun predictGapDay(): Int = earningCloseParams()?.get("gapDay")?.toIntOrNull() ?: 0

    /** Whether the user muted the coin voice of online earning. */
    @JvmStatic
    fun needMuteCoinSound(): Boolean = prefs().getBoolean("mute_coin_sound", false)
}
