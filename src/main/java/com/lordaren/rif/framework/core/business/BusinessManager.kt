/*
 * Keeps one registry for the whole process that maps Business interface classes to their
 * factories, plus a LiveClientProxy that can be set only once. register checks the factory before
 * storing it, and a later registration for the same class replaces the earlier one. getBusiness
 * looks up the entry for a class and logs a warning and returns null when nothing is stored.
 */
package com.lordaren.rif.framework.core.business

import android.util.Log
import com.lordaren.rif.service.log.Logger
import java.io.InvalidClassException

object BusinessManager {
    private var initialized = false

    private val businessMap: HashMap<Class<out Business>, BusinessFactory<out Business>> by lazy { HashMap() }
    private lateinit var liveClientProxy: LiveClientProxy

    private fun <T : Business> registerInternal(clazz: Class<T>, business: BusinessFactory<T>) {
        Log.i("BusinessManager", "[registerInternal] clazz:${clazz.simpleName}, service:${business.javaClass.simpleName}")
        // The factory object itself must implement clazz; a factory that only produces that
        // interface is rejected.
        if (!clazz.isAssignableFrom(business.javaClass)) {
            throw InvalidClassException("${business.javaClass.simpleName} must implement interface[${clazz.simpleName}]")
        }

        // This check runs second, so a class key fails even when the factory extends it.
        if (!clazz.isInterface) throw InvalidClassException("${business.javaClass.simpleName} has invalid generics")

        businessMap[clazz] = business
    }

    fun <T : Business> getBusiness(clazz: Class<T>): T? {
        return (businessMap[clazz] as? T) ?: run {
            Logger.warning("BusinessManager", "[get] no service found for ${clazz.simpleName}")
            null
        }
    }
    /** The manager itself, for callers that reach it as an instance. */
    val instance: BusinessManager get() = this

    /**
     * Throws UninitializedPropertyAccessException if initLiveClientProxy has not run yet.
     */
    fun getLiveClientProxy(): LiveClientProxy = liveClientProxy
    fun initLiveClientProxy(proxy: LiveClientProxy) {
        // Only the first call sets the proxy, and later calls are ignored.
        if (initialized) return
        liveClientProxy = proxy
        initialized = true
    }

    fun <T : Business> register(clazz: Class<T>, business: BusinessFactory<T>) = registerInternal(clazz, business)
}
