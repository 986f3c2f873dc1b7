/*
 * Turns registered producers into the delegate sets of one room fragment. Producers go into a
 * shared list guarded by the companion's lock, and createAdapters asks each one in order for an
 * adapter that matches the room's role and type, skipping producers that return null.
 * loadDelegates must run before any delegate is added: until then there is no DelegateSet, and
 * addDelegate drops what it is given without error.
 */
package com.lordaren.rif.framework.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordaren.rif.framework.core.data.DelegateSet
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate

/**
 * A set of delegates for one room fragment. loadDelegates puts them into the fragment's
 * DelegateSet; createContentView gives the view they bind to.
 */
abstract class DelegateAdapter(
    private val isAnchor: Boolean,
    private val roomType: Int,
    private val fragment: LiveRoomFragment
) {
    /**
     * Null until loadDelegates runs, so addDelegate does nothing before then.
     */
    private var delegateSet: DelegateSet? = null

    open val adapterName: String
        get() = "DelegateAdapter"

    fun name(): String = adapterName

    fun getFragment(): LiveRoomFragment = fragment

    fun isAnchor(): Boolean = isAnchor

    fun getRoomType(): Int = roomType

    protected fun addDelegate(delegate: BaseDelegate) {
        delegateSet?.add(delegate)
    }

    protected abstract fun addDelegates()

    fun loadDelegates(set: DelegateSet) {
        // This is set before addDelegates because addDelegates adds through addDelegate, which
        // writes to this set.
        delegateSet = set
        addDelegates()
    }

    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun toString(): String = "$adapterName(isAnchor=$isAnchor, roomType=$roomType)"

    abstract class DelegateProducer {
        abstract fun createAdapter(isAnchor: Boolean, roomType: Int, fragment: LiveRoomFragment): DelegateAdapter?
    }

    companion object {
        /**
         * Shared by every room; the adapters come back in the order their producers were added.
         */
        private val producers = ArrayList<DelegateProducer>()

        @Synchronized
        fun clear() = producers.clear()

        @Synchronized
        fun add(producer: DelegateProducer) {
            producers.add(producer)
        }

        /**
         * One adapter from each producer that has one for the room's role and type.
         */
        @Synchronized
        fun createAdapters(context: VMContext, fragment: LiveRoomFragment): List<DelegateAdapter> =
            producers.mapNotNull { it.createAdapter(context.isAnchor(), context.roomType(), fragment) }
    }
}
