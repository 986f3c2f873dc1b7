/*
 * Maps Config interfaces to their ConfigFactory implementations and keeps a one-way init flag.
 * register checks and stores a factory, and getConfig and getRequiredConfig look it up by the same
 * Class key. setConfig passes build values on to AppBuildConfig, but only until init has been
 * called.
 */
package com.lordaren.rif.config

import android.util.Log
import java.io.InvalidClassException
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object ConfigManager {
    private const val TAG = "ConfigManager"

    private val hasInitiated by lazy {
        AtomicBoolean(false)
    }

    private val configMap by lazy {
        HashMap<Class<out Config>, ConfigFactory<out Config>>()
    }

    /**
     * Rejects a factory whose class does not implement clazz, then rejects a clazz that is not an
     * interface. Registering the same clazz twice replaces the earlier factory.
     */
    private fun <T : Config> registerInternal(clazz: Class<T>, config: ConfigFactory<T>) {
        Log.i(TAG, "[registerInternal] clazz:${clazz.simpleName}, config:${config::class.java.simpleName}")
        if (!clazz.isAssignableFrom(config::class.java)) {
            throw InvalidClassException("${config::class.java.simpleName} must implement interface[${clazz.simpleName}]")
        }
        if (!clazz.isInterface) {
            throw InvalidClassException("${config::class.java.simpleName} has invalid generics")
        }
        configMap[clazz] = config
    }

    fun <T : Config> getConfig(clazz: Class<T>): T? {
        Log.i(TAG, "[get] ${clazz.simpleName}")
        // Returns null when no factory is registered under clazz.
        return configMap[clazz] as? T
    }

    /**
     * Only sets the flag. After this, setConfig calls are logged and dropped, and any later init
     * call is refused.
     */
    fun init() {
        if (hasInitiated.get()) {
            Log.e(TAG, "[init] don't init again")
            return
        }

        Log.i(TAG, "[init] start")


        hasInitiated.set(true)
    }

    fun <T : Config> register(clazz: Class<T>, config: ConfigFactory<T>) {
        registerInternal(clazz, config)
    }

    fun <T : Config> getRequiredConfig(clazz: Class<T>): T {
        Log.i(TAG, "[get] ${clazz.simpleName}")
        // Uses the same lookup as getConfig, but throws IllegalStateException instead of returning
        // null when clazz was never registered.
        return configMap[clazz] as? T ?: throw IllegalStateException("Config[${clazz.simpleName}] not registered.")
    }

    /**
     * 内置的配置项[AppBuildConfig]配置
     */
    fun setConfig(@AppBuildConfig.Config config: String, value: Any) {
        if (hasInitiated.get()) {
            Log.e(TAG, "[setConfig] don't set config after init:$config")
            return
        }
        AppBuildConfig.setConfig(config, value)
    }
}
