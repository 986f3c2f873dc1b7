/*
 * Hands back the bundle given at construction, or null when none was given, whatever type is asked
 * for.
 */
package com.lordaren.rif.client.core.create.home.model.bundle

import android.os.Bundle

class BundleBuilder(private val originBundle: Bundle? = null) : AbsBaseDataBuilder() {
    override fun buildBundle(type: Int): Bundle? {
        return when (type) {
            1 -> originBundle
            else -> originBundle
        }
    }
}
