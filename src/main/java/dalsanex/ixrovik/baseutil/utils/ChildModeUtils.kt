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
}
