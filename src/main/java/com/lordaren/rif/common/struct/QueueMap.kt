/*
 * A LinkedList of key-value pairs used as a FIFO queue with at most one pair per key when filled
 * through offer(key, value): it replaces an existing key's pair in place or appends a new one.
 * dequeue removes the head and returns its value, and removeKey and removeValue drop the first
 * matching pair. Every lookup scans from the head.
 */
package com.lordaren.rif.common.struct

import java.util.LinkedList

class QueueMap<K, V> : LinkedList<Pair<K, V>>() {

    fun dequeue(): V? {
        if (isEmpty()) {
            return null
        }
        // The emptiness check guarantees poll returns a pair here, though its value may itself be
        // null.
        return poll().second
    }

    // Replaces the value of an existing key in place, otherwise appends the pair
    fun offer(key: K, value: V) {
        var index = 0
        val iterator = iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (it.first == key) {
                set(index, key to value)
                return
            }
            index++
        }
        // This is LinkedList.offer with a Pair, which adds at the tail.
        offer(key to value)
    }

    fun removeKey(key: K): Boolean {
        var index = 0
        val iterator = iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (it.first == key) {
                // Returning right after removeAt means the iterator is never advanced after the
                // list has been changed.
                removeAt(index)
                return true
            }
            index++
        }
        return false
    }

    fun removeValue(value: V): Boolean {
        var index = 0
        val iterator = iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (it.second == value) {
                removeAt(index)
                return true
            }
            index++
        }
        return false
    }
}
