/*
 * Contract for building a bundle, and test data, selected by an integer type.
 */
package com.lordaren.rif.client.core.create.home.model.bundle

import android.os.Bundle

interface IDataAction {
    fun buildBundle(type: Int): Bundle?
    fun buildTestData(type: Int)
}
