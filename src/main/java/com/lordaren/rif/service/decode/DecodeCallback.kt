package com.lordaren.rif.service.decode

/**
 * Follows a decode of [DecodeService]: its start, each chunk of PCM, an error, and its end
 * (cancelled when stopDecode ended it).
 */
abstract class DecodeCallback {

    open fun onDecodeStart() {}

    open fun onDecodeData(decodeData: ByteArray) {}

    open fun onDecodeError(songPath: String, errCode: Int, errMsg: String) {}

    open fun onDecodeComplete(isCancelled: Boolean) {
        onDecodeEnd(isCancelled)
    }

    /** The decode ended; isManual is true when stopDecode ended it. */
    open fun onDecodeEnd(isManual: Boolean) {}

    open fun onDecodeFinish() {}

    open fun onPlayComplete() {}
}
