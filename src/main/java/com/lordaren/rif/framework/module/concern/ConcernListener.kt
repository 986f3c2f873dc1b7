/*
 * Listener for anchor concern-state events; the default body does nothing.
 */
package com.lordaren.rif.framework.module.concern

import com.lordaren.rif.framework.module.ModuleListener
import com.lordaren.rif.framework.module.concern.model.ConcernEvent

interface ConcernListener : ModuleListener {
    fun onAnchorStateChanged(event: ConcernEvent) {}
}
