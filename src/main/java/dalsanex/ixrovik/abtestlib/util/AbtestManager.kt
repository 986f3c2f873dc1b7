package dalsanex.ixrovik.abtestlib.util

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import org.json.JSONObject

/**
 * The A/B test modules this device was given, kept in the "abtest" preferences: each module's
 * parameters as a JSON object under "<moduleId>_<moduleKey>". A module never given reads as null,
 * and its callers fall back to their default.
 */
class AbtestManager private constructor() {

    /** A module's parameters. */
    class ModuleKeyBean(val mapParams: Map<String, String>?)

    fun getModuleKey(moduleId: Long, moduleKey: String): ModuleKeyBean? {
        val text = AppContextHolder.getContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("${moduleId}_$moduleKey", null) ?: return null
        return try {
            val json = JSONObject(text)
            ModuleKeyBean(json.keys().asSequence().associateWith { json.opt(it).toString() })
        } catch (e: org.json.JSONException) {
            null
        }
    }

    fun getModuleKeyBean(moduleId: Long, moduleKey: String): ModuleKeyBean? = getModuleKey(moduleId, moduleKey)

    fun getConfigSource(): AbtestManager = this

    companion object {
        private const val PREFS = "abtest"

        @JvmField
        val instance = AbtestManager()

        @JvmStatic
        fun getUtil(): AbtestManager = instance

        @JvmStatic
        fun getInstance(): AbtestManager = instance
    }
}
