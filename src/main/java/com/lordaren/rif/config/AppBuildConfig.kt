/*
 * Holds build values such as version code, version name and debug flag. They are written through
 * setConfig by string key and read anywhere through public getters with private setters. Each key
 * goes through a typed check that stores the value only when its runtime type matches; any other
 * value is logged and ignored.
 */
package com.lordaren.rif.config

import android.util.Log
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

object AppBuildConfig {
    private const val TAG = "AppBuildConfig"
    const val CONFIG_VERSION_CODE = "VERSION_CODE"
    const val CONFIG_VERSION_NAME = "VERSION_NAME"
    const val CONFIG_BUILD_TYPE = "BUILD_TYPE"
    const val CONFIG_DEBUG = "DEBUG"
    const val CONFIG_APPLICATION_ID = "APPLICATION_ID"
    const val CONFIG_FLAVOR = "FLAVOR"

    /**
     * These defaults stay in place until setConfig stores a value of the right type, so 0, an
     * empty string or false can mean either not set or rejected.
     */
    var VERSION_CODE: Int = 0
        private set
    var VERSION_NAME: String = ""
        private set
    var BUILD_TYPE: String = ""
        private set
    var DEBUG: Boolean = false
        private set
    var APPLICATION_ID: String = ""
        private set
    var FLAVOR: String = ""
        private set

    /**
     * Limits annotated String parameters to the six key constants. With SOURCE retention this is
     * only a lint check, and nothing stops other strings at runtime.
     */
    @StringDef(
        CONFIG_VERSION_CODE,
        CONFIG_VERSION_NAME,
        CONFIG_BUILD_TYPE,
        CONFIG_DEBUG,
        CONFIG_APPLICATION_ID,
        CONFIG_FLAVOR
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Config

    /**
     * Returns value as a Boolean, or logs and returns null when value is of another type; optInt
     * and optString follow the same pattern.
     */
    private fun optBoolean(@Config config: String, value: Any?): Boolean? {
        return if (value is Boolean) {
            value
        } else {
            Log.e(TAG, "[optBoolean] invalid value:$value for config:$config")
            null
        }
    }

    private fun optInt(@Config config: String, value: Any?): Int? {
        return if (value is Int) {
            value
        } else {
            Log.e(TAG, "[optInt] invalid value:$value for config:$config")
            null
        }
    }

    private fun optString(@Config config: String, value: Any?): String? {
        return if (value is String) {
            value
        } else {
            Log.e(TAG, "[optString] invalid value:$value for config:$config")
            null
        }
    }


    /**
     * Stores only non-null results from the checks, so a bad value keeps the old one:
     * setConfig(CONFIG_VERSION_CODE, "12") logs an error and VERSION_CODE stays 0. Unknown keys
     * match no branch and are ignored.
     */
    internal fun setConfig(@Config config: String, value: Any) {
        when (config) {
            CONFIG_VERSION_CODE -> optInt(config, value)?.let { VERSION_CODE = it }
            CONFIG_VERSION_NAME -> optString(config, value)?.let { VERSION_NAME = it }
            CONFIG_BUILD_TYPE -> optString(config, value)?.let { BUILD_TYPE = it }
            CONFIG_DEBUG -> optBoolean(config, value)?.let { DEBUG = it }
            CONFIG_APPLICATION_ID -> optString(config, value)?.let { APPLICATION_ID = it }
            CONFIG_FLAVOR -> optString(config, value)?.let { FLAVOR = it }
        }
    }
}
