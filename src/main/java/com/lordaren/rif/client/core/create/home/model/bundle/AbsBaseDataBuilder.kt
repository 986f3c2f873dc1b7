/*
 * A no-op IDataAction: buildBundle gives null and buildTestData does nothing unless overridden.
 */
package com.lordaren.rif.client.core.create.home.model.bundle

import android.os.Bundle

abstract class AbsBaseDataBuilder : IDataAction {
    override fun buildBundle(type: Int): Bundle? {
        return null
    }

    override fun buildTestData(type: Int) {

    }
}
