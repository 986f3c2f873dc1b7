package com.lordaren.rif.framework.core.resource

import java.util.concurrent.ConcurrentHashMap

/** The registered resource implementation of each kind; a later registration replaces an earlier one. */
object ResourceManager {
    private val resources = ConcurrentHashMap<Class<out Resource>, BaseResourceImpl<*>>()

    fun <T : Resource> register(clazz: Class<T>, resource: BaseResourceImpl<T>) {
        if (!clazz.isInstance(resource)) {
            throw IllegalArgumentException("${resource.javaClass.simpleName} must implement ${clazz.simpleName}")
        }
        resources[clazz] = resource
    }

    /** Read as non-null by its callers; still null when nothing of the kind is registered. */
    fun <T : Resource> getResource(clazz: Class<T>): T = clazz.cast(resources[clazz])

    /** Throws when nothing of the kind is registered. */
    fun <T : Resource> require(clazz: Class<T>): T =
        resources[clazz]?.let { clazz.cast(it) } ?: throw IllegalStateException("Resource[${clazz.simpleName}] not registered.")
}
