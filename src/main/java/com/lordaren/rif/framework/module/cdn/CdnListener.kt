/*
 * Callbacks relayed from the CDN stream: SEI messages, which may be null, and the first rendered
 * frame.
 */
package com.lordaren.rif.framework.module.cdn

import com.lordaren.rif.framework.module.ModuleListener
import com.lordaren.rif.provider.cdn.data.SeiMessage

interface CdnListener : ModuleListener {
    fun onReceiveSeiMessage(msg: SeiMessage?)

    fun onFirstFrameRendered()
}
