/*
 * Pendant change callbacks; empty defaults let a listener override only the events it needs.
 */
package com.lordaren.rif.business.module.pendant

import com.lordaren.rif.framework.module.ModuleListener

interface PendantListener : ModuleListener {
    fun onWebPendantChanged() {}
    fun onNativePendantsChanged() {}
    fun onNativePendantsUpdated() {}
}
