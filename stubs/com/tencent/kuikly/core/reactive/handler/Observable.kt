// Stand-in for Kuikly's observable property delegates (the maker's Kuikly core is not served).
package com.tencent.kuikly.core.reactive.handler

import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.ReactiveDependency
import com.tencent.kuikly.core.reactive.collection.ObservableList
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates whose reads are recorded by the running effect; setting a value equal to the
 * current one changes nothing, and assigning a list replaces the content of the held
 * ObservableList.
 */
class ObservableProperty<T>(private var value: T) : ReadWriteProperty<Any?, T> {
    private val dependency = ReactiveDependency()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        dependency.track()
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (this.value == value) return
        this.value = value
        dependency.changed()
    }
}

class ObservableListProperty<T>(private val list: ObservableList<T>) : ReadWriteProperty<Any?, ObservableList<T>> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): ObservableList<T> = list

    /** Assigning a list replaces the content of the one observable list. */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: ObservableList<T>) {
        if (value !== list) list.diffUpdate(value.toList())
    }
}

fun <T> observable(init: T): ObservableProperty<T> = ObservableProperty(init)

fun <T> observable(threadSafetyMode: ObservableThreadSafetyMode, init: T): ObservableProperty<T> = ObservableProperty(init)

fun <T> observableList(): ObservableListProperty<T> = ObservableListProperty(ObservableList())

fun <T> observableList(threadSafetyMode: ObservableThreadSafetyMode): ObservableListProperty<T> = ObservableListProperty(ObservableList())
