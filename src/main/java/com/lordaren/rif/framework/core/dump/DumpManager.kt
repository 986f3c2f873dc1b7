package com.lordaren.rif.framework.core.dump

/**
 * Keeps the rooms (and other Dumpables) registered under a tag while they live: a room registers
 * itself when it starts entering and is removed on release.
 */
object DumpManager {

    val dumpable = Registry()

    fun remove(tag: String, item: Dumpable) = dumpable.unregister(tag, item)

    class Registry {
        private val items = LinkedHashMap<String, MutableList<Dumpable>>()

        @Synchronized
        fun register(tag: String, item: Dumpable) {
            val list = items.getOrPut(tag) { ArrayList() }
            if (!list.contains(item)) list.add(item)
        }

        @Synchronized
        fun unregister(tag: String, item: Dumpable) {
            items[tag]?.remove(item)
        }
    }
}
