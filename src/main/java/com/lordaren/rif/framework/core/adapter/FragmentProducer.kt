/*
 * Keeps one shared list of room fragment producers, guarded by the companion's lock. findProducer
 * returns the first producer, in order of addition, that the predicate accepts. It returns null
 * when none does or the list is empty. A producer that is found may still return null from
 * createFragment.
 */
package com.lordaren.rif.framework.core.adapter

import android.os.Bundle
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * Makes one kind of room fragment: the framework's ("FrameworkProducer") or a business one.
 */
abstract class FragmentProducer {

    abstract fun name(): String

    abstract fun createFragment(args: Bundle?): LiveRoomFragment?

    companion object {
        private val producers = ArrayList<FragmentProducer>()

        @Synchronized
        fun clear() = producers.clear()

        @Synchronized
        fun addAll(list: Collection<FragmentProducer>) {
            producers.addAll(list)
        }

        @Synchronized
        fun findProducer(predicate: (FragmentProducer) -> Boolean): FragmentProducer? =
            producers.firstOrNull(predicate)
    }
}
