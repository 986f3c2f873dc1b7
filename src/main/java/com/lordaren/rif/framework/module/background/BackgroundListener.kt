/*
 * Callback invoked with the image URL whenever a local background is set.
 */
package com.lordaren.rif.framework.module.background

import com.lordaren.rif.framework.module.ModuleListener

interface BackgroundListener : ModuleListener {
    fun onBackgroundUpdated(url: String)
}
