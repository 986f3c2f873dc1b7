// Stand-in for the Hippy engine's map (com.tencent.mtt.hippy), which no registry serves: the
// key-value payload a native view hands to the Hippy page.
package com.tencent.mtt.hippy.common

class HippyMap {
    private val values = LinkedHashMap<String, Any?>()

    fun pushObject(key: String, value: Any?) {
        values[key] = value
    }

    fun pushBoolean(key: String, value: Boolean) = pushObject(key, value)

    fun pushInt(key: String, value: Int) = pushObject(key, value)

    fun pushLong(key: String, value: Long) = pushObject(key, value)

    fun pushString(key: String, value: String?) = pushObject(key, value)

    fun pushMap(key: String, value: HippyMap?) = pushObject(key, value)

    fun get(key: String): Any? = values[key]

    fun keySet(): Set<String> = values.keys

    override fun toString(): String = values.toString()
}
