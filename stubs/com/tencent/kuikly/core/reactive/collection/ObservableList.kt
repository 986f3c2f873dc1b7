// Stand-in for Kuikly's ObservableList (the maker's Kuikly core is not served): a list whose reads
// are recorded by the running effect and whose changes run those effects again.
package com.tencent.kuikly.core.reactive.collection

import com.tencent.kuikly.core.reactive.ReactiveDependency

class ObservableList<T>() : AbstractMutableList<T>(), RandomAccess {
    private val items = ArrayList<T>()
    private val dependency = ReactiveDependency()
    private var batch = 0

    constructor(elements: Collection<T>) : this() {
        items.addAll(elements)
    }

    override val size: Int
        get() {
            dependency.track()
            return items.size
        }

    override fun get(index: Int): T {
        dependency.track()
        return items[index]
    }

    override fun add(index: Int, element: T) {
        items.add(index, element)
        changed()
    }

    override fun removeAt(index: Int): T = items.removeAt(index).also { changed() }

    override fun set(index: Int, element: T): T = items.set(index, element).also { changed() }

    override fun addAll(elements: Collection<T>): Boolean = inBatch { items.addAll(elements) }

    override fun addAll(index: Int, elements: Collection<T>): Boolean = inBatch { items.addAll(index, elements) }

    override fun clear() {
        if (items.isEmpty()) return
        inBatch { items.clear() }
    }

    override fun removeAll(elements: Collection<T>): Boolean = inBatch { items.removeAll(elements.toSet()) }

    override fun retainAll(elements: Collection<T>): Boolean = inBatch { items.retainAll(elements.toSet()) }

    /** Replaces the whole content with [newList] as one change. */
    fun diffUpdate(newList: List<T>) {
        val copy = ArrayList(newList)
        inBatch {
            items.clear()
            items.addAll(copy)
        }
    }

    /**
     * Replaces the content with [newList] as one change; an element that [isSame] finds in the old
     * content keeps its old instance.
     */
    fun diffUpdate(newList: List<T>, isSame: (old: T, new: T) -> Boolean) {
        val old = ArrayList(items)
        diffUpdate(newList.map { n -> old.firstOrNull { o -> isSame(o, n) } ?: n })
    }

    private fun <R> inBatch(block: () -> R): R {
        batch++
        val r = try { block() } finally { batch-- }
        changed()
        return r
    }

    private fun changed() {
        modCount++
        if (batch == 0) dependency.changed()
    }
}
