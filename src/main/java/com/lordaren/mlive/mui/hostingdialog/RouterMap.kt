/*
 * Holds a process-wide map from a dialog tag to the class name and group registered for it. init
 * merges a supplied map, and a tag already present takes the new entry. Lookups return null for
 * tags not registered.
 */
package com.lordaren.mlive.mui.hostingdialog

import androidx.annotation.Keep
import java.util.HashMap
import kotlin.jvm.JvmStatic

@Keep
object RouterMap {

    @Keep
    class Params(val className: String) {
        /**
         * Empty unless the two-argument constructor is used.
         */
        var group: String = ""

        constructor(className: String, group: String): this(className) {
            this.group = group
        }

        override fun toString(): String {
            return "Params{ 'className='" + className + ", 'group='" + group + "}"
        }
    }

    private val mClassMap: HashMap<String, Params> = hashMapOf()

    /**
     * init
     * @param classMap map
     */
    @JvmStatic
    fun init(classMap: HashMap<String, Params>) {
        mClassMap.putAll(classMap)
    }
    operator fun get(tag: String?): Params? = mClassMap[tag]

    /**
     * getClass
     * @param tag dialog tag
     * @return class name
     */
    fun getClass(tag: String?): String? = mClassMap[tag]?.className

    override fun toString(): String {
        return "RouterMap{map={$mClassMap}}"
    }
}
