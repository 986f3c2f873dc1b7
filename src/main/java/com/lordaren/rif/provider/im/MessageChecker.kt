package com.lordaren.rif.provider.im

/**
 * Remembers the messages already seen, keyed by type, sub type and id, so that a message the
 * poll returns again is handed on only once. Keeps the last [capacity] keys.
 */
class MessageChecker(private val capacity: Int = 500) {

    private val seen = object : LinkedHashMap<String, Boolean>(capacity, 0.75f, false) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?): Boolean =
            size > capacity
    }

    /**
     * True when this message was seen before; the first call for a message records it.
     */
    @Synchronized
    fun isDuplicate(type: Int, subType: Int, msgId: String?): Boolean {
        val key = "$type-$subType-$msgId"
        if (seen.containsKey(key)) {
            return true
        }
        seen[key] = true
        return false
    }
}
