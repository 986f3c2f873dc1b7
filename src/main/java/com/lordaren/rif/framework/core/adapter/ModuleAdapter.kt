package com.lordaren.rif.framework.core.adapter

import com.lordaren.rif.framework.core.data.ModuleContext
import com.lordaren.rif.framework.core.data.ModuleSet

/**
 * A set of room modules. The room first preloads every adapter into its shared ModuleSet, then
 * loads the framework adapter and, once the show info is known, the business ones with the
 * room's ModuleContext. Adapters come from the producers registered at client init.
 */
abstract class ModuleAdapter {

    protected lateinit var modules: ModuleSet
        private set

    protected lateinit var moduleContext: ModuleContext
        private set

    open val adapterName: String
        get() = "ModuleAdapter"

    fun name(): String = adapterName

    fun preload(moduleSet: ModuleSet) {
        modules = moduleSet
        preloadModules()
    }

    fun load(context: ModuleContext) {
        moduleContext = context
        loadModules()
    }

    protected open fun preloadModules() {}

    protected abstract fun loadModules()

    override fun toString(): String = adapterName

    abstract class ModuleProducer {
        abstract fun createAdapter(isAnchor: Boolean, roomType: Int): ModuleAdapter?
    }

    /**
     * The producers, in the order they were added.
     */
    class Producers {
        private val list = ArrayList<ModuleProducer>()

        @Synchronized
        fun reset() = list.clear()

        @Synchronized
        fun add(producer: ModuleProducer) {
            list.add(producer)
        }

        @Synchronized
        fun toList(): List<ModuleProducer> = ArrayList(list)
    }

    companion object {
        val producer = Producers()

        /**
         * One adapter from each producer that has one for this room type.
         */
        fun getAdapters(isAnchor: Boolean, roomType: Int): List<ModuleAdapter> =
            producer.toList().mapNotNull { it.createAdapter(isAnchor, roomType) }
    }
}
