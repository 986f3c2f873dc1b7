/*
 * Implements a thread-safe MutableCollection by delegating every operation to an unbounded
 * LinkedBlockingQueue. On top of the queue it adds a non-blocking batch poll and a drain into
 * another collection. LinkedBlockingQueue rejects null elements, so adding null throws.
 */
package com.lordaren.rif.reporter.util

import com.lordaren.rif.reporter.data.ReportData
import com.lordaren.rif.reporter.log.Logger
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue

// 借助 LinkedBlockingQueue 实现
internal class ConcurrentCollection<E>() : MutableCollection<E> {

    /**
     * The no-argument constructor gives a capacity of Integer.MAX_VALUE, so add does not fail for
     * capacity in practice.
     */
    private val list: LinkedBlockingQueue<E> by lazy {
        LinkedBlockingQueue<E>()
    }

    override val size: Int get() = getQueue().size

    private fun getQueue() = list

    override fun add(element: E): Boolean {
        return getQueue().add(element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        return getQueue().addAll(elements)
    }

    override fun clear() {
        getQueue().clear()
    }

    override fun contains(element: E): Boolean {
        return getQueue().contains(element)
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return getQueue().containsAll(elements)
    }

    /**
     * 将当前队列中等待的数据转移到 [collection]
     */
    fun drainTo(collection: MutableCollection<E>?): Int {
        // A null target moves nothing and reports 0.
        if (collection == null) return 0
        val originSize = collection.size
        return try {
            getQueue().drainTo(collection)
        } catch (e: Exception) {
            Logger.e("ConcurrentList", "drain data failed: ${e.message}")
            // If nothing was moved before the failure, a copy of the queue is added without
            // removing anything, so those elements stay queued and can be delivered again.
            if (originSize == collection.size) { // 没有修改过，可以继续
                collection.addAll(getQueue().toList())
            }
            // The return value is the number of elements added to the target, whichever path ran.
            collection.size - originSize
        }
    }

    /**
     * 不阻塞获取数据
     *
     * @param [num] 最多获取多少条
     * @return 读取到的数据
     */
    fun pollBatch(num: Int): List<E> {
        if (num <= 0) return emptyList()
        val list = ArrayList<E>(num)
        // Caps the count at the current size. For example, num = 10 with 3 queued gives 3 polls. A
        // concurrent consumer can make poll return null, so the list can be shorter than that.
        val size = num.coerceAtMost(getQueue().size)
        for (i in 0 until size) {
            getQueue().poll()?.let { list.add(it) }
        }
        return list
    }

    override fun isEmpty(): Boolean {
        return getQueue().isEmpty()
    }

    /**
     * The queue's iterator is weakly consistent and does not throw
     * ConcurrentModificationException.
     */
    override fun iterator(): MutableIterator<E> {
        return getQueue().iterator()
    }

    override fun remove(element: E): Boolean {
        return getQueue().remove(element)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return getQueue().removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return getQueue().retainAll(elements)
    }

    override fun toString(): String {
        // ReportData elements print as their actId to keep the output short.
        return getQueue().map {
            if (it is ReportData) it.actId else it.toString()
        }.toString()
    }
}
