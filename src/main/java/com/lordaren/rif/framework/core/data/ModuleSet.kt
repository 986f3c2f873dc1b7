/*
 * Caches module instances keyed by their interface class. add validates a module and stores it,
 * get looks one up and logs on a miss, and destroy calls performDestroy on each module before
 * clearing the map.
 */
package com.lordaren.rif.framework.core.data

import com.blankj.utilcode.util.ToastUtils
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.service.log.Logger
import java.io.InvalidClassException
import java.util.HashMap

/**
 * 生成的module都进行缓存
 */
class ModuleSet {

    companion object {
        const val TAG = "ModuleSet"
    }

    /**
     * Holds one module per interface; a second add with the same class replaces the first.
     */
    private val moduleMap by lazy {
        HashMap<Class<out ListenableModule<*>>, BaseModule<*, out ListenableModule<*>>>()
    }

    fun <M : ListenableModule<*>> add(clazz: Class<M>, module: BaseModule<*, M>) {
        // The module's runtime class must implement clazz, or add throws InvalidClassException.
        if (!clazz.isAssignableFrom(module::class.java)) {
            throw InvalidClassException(module::class.java.simpleName + " must implement interface[${clazz.simpleName}]")
        }
        // clazz must be an interface; a concrete class is rejected even when the module extends
        // it.
        if (!clazz.isInterface) {
            throw InvalidClassException(module::class.java.simpleName + " has invalid generics")
        }
        moduleMap[clazz] = module
    }

    inline fun <reified M : ListenableModule<*>> add(module: BaseModule<*, M>) =
        add(M::class.java, module)

    fun destroy() {
        // Each cached module is destroyed before the map is emptied.
        forEach { it.performDestroy() }
        moduleMap.clear()
    }

    fun forEach(action: (BaseModule<*, *>) -> Unit) {
        moduleMap.values.forEach(action)
    }

    @Suppress("UNCHECKED_CAST")
    fun <M : ListenableModule<*>> get(clazz: Class<M>): M? {
        // This unchecked cast holds because add only stores a module under a class it implements.
        moduleMap[clazz]?.let { return it as M }
        ("no module found for ${clazz.simpleName}").also {
            Logger.d(TAG, "[get] $it")
            // In debug builds the miss is also shown as a short toast.
            if (AppBuildConfig.DEBUG) {
                ToastUtils.showShort(it)
            }
        }
        return null
    }

    inline fun <reified M : ListenableModule<*>> get() = get(M::class.java)
}
