/*
 * Listener for the anim module, told when its queue gains entries.
 */
package com.lordaren.rif.business.module.anim

import com.lordaren.rif.framework.module.ModuleListener

interface AnimListener : ModuleListener {
    fun onDataChanged()
}
