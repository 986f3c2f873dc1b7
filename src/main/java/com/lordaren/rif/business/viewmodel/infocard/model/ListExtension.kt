/*
 * Adds an element to an ArrayList only when no equal element is present, then returns the list for
 * chaining.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

fun <T> ArrayList<T>.addNew(t: T): ArrayList<T> {
    // contains uses equals and scans the whole list on each call.
    if (!this.contains(t)) {
        this.add(t)
    }
    return this
}

fun <T> ArrayList<T>.addNew(index: Int, t: T): ArrayList<T> {
    if (!this.contains(t)) {
        this.add(index, t)
    }
    return this
}
