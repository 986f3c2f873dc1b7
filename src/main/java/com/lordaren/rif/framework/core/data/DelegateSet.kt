/*
 * Keeps BaseDelegate objects in insertion order, duplicates included, and runs an action on each
 * in that order.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.framework.delegate.BaseDelegate

class DelegateSet {
    private val delegateList by lazy { ArrayList<BaseDelegate>() }

    fun add(delegate: BaseDelegate) {
        delegateList.add(delegate)
    }

    fun forEach(action: (BaseDelegate) -> Unit) {
        delegateList.forEach {
            action(it)
        }
    }
}
