/*
 * Wraps an IDataAction and passes each call and its type straight through, so results come from
 * the wrapped instance.
 */
package com.lordaren.rif.client.core.create.home.model.bundle

import android.os.Bundle

class DataFactory<T : IDataAction>(
    private val t: T
) : IDataAction {
    override fun buildBundle(type: Int): Bundle? {
        return t.buildBundle(type)
    }

    override fun buildTestData(type: Int) {
        t.buildTestData(type)
    }
}
