/*
 * Keeps a bounded list: addAll appends, then, once size reaches maxSize, drops the oldest elements
 * down to trimSize, calling onRemoved for each and then onTrimmed. The backing list becomes a
 * LinkedList at three quarters of maxSize and goes back to an ArrayList only when clear empties
 * it. Reads are passed straight to the backing list.
 */
package com.lordaren.rif.common.struct

import java.util.AbstractList
import java.util.ArrayList
import java.util.LinkedList

open class LimitedQueue<E>(
    @androidx.annotation.IntRange(from = 1) val maxSize: Int,
    @androidx.annotation.IntRange(from = 1) private val trimSize: Int
) {

    init {
        // With trimSize at most maxSize, a trim always leaves exactly trimSize elements.
        if (trimSize > maxSize) throw IllegalArgumentException("trimSize can't be greater than maxSize")
    }

    private var thresholdRatio = 0.75f

    /**
     * Computed once on first use; for example maxSize 100 gives 75.0, so the switch happens at 75
     * elements.
     */
    private val thresholdSize by lazy { maxSize * thresholdRatio }

    private var adaptive = true

    private var elementData: AbstractList<E> = ArrayList()

    // Large queues are kept in a LinkedList so trimming from the head stays cheap
    private fun switchToLinkedList() {
        if (!adaptive) return
        if (size() >= thresholdSize) {
            when (elementData) {
                is ArrayList -> {
                    elementData = LinkedList(elementData)
                }
            }
        }
    }

    // Small queues go back to an ArrayList for fast indexed access
    private fun switchToArrayList() {
        if (!adaptive) return
        if (size() < thresholdSize) {
            when (elementData) {
                is LinkedList -> {
                    elementData = ArrayList(elementData)
                }
            }
        }
    }

    open fun onRemoved(o: E) {}

    open fun onTrimmed() {}

    // Once maxSize is reached, drops the oldest elements until trimSize remain
    private fun trim() {
        if (size() < maxSize) return
        // With maxSize 100, trimSize 60 and 105 elements after an add, offset is 45, so the 45
        // oldest are removed and 60 remain.
        val offset = size() - trimSize
        val iterator = listIterator(0)
        for (i in 0 until offset) {
            val o = iterator.next()
            iterator.remove()
            onRemoved(o)
        }
        onTrimmed()
    }

    fun addAll(elements: Collection<E>): Boolean {
        val res = elementData.addAll(elements)
        // Trimming runs before the switch check, so the list type is chosen from the size left
        // after trimming.
        trim()
        switchToLinkedList()
        return res
    }

    fun clear() {
        // The contents are copied first so onRemoved sees every old element while the queue itself
        // is already empty.
        val list = ArrayList(elementData)
        elementData.clear()
        switchToArrayList()
        list.forEach {
            onRemoved(it)
        }
    }

    operator fun get(index: Int): E = elementData[index]

    override fun equals(other: Any?) = elementData == other

    fun size() = elementData.size

    fun indexOf(o: E) = elementData.indexOf(o)

    override fun hashCode() = elementData.hashCode()

    fun isEmpty() = size() == 0

    fun listIterator(index: Int) = elementData.listIterator(index)
}
