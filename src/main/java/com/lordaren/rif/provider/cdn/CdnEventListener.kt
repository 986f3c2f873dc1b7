package com.lordaren.rif.provider.cdn

import com.lordaren.rif.provider.cdn.data.SeiMessage

/** Events of the live stream player; each does nothing unless overridden. */
interface CdnEventListener {
    fun onStreamStart() {}

    fun onStreamFirstRendered() {}

    fun onStreamError() {}

    fun onSEIMessageReceived(msg: SeiMessage?) {}
}
