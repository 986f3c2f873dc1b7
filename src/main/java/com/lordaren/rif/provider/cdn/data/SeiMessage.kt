/*
 * Wraps the byte-valued extension map of a decoded StreamSei; obtain yields null when there is
 * nothing decoded.
 */
package com.lordaren.rif.provider.cdn.data

import proto_sing_song.StreamSei

class SeiMessage {
    var extMap: Map<String, ByteArray?>? = null

    companion object {
        fun obtain(seiRawData: StreamSei?): SeiMessage? {
            if (seiRawData == null) return null
            val seiMessage = SeiMessage()
            seiMessage.extMap = seiRawData.mapExtByte
            return seiMessage
        }
    }
}
