// Stand-in for the record SDK's recording listener: PCM frames, stop and seek.
package com.tencent.karaoke.recordsdk.media

interface OnRecordListener {
    fun onRecord(data: ByteArray?, count: Int, tip: Int)

    fun onStop(code: Int)

    fun onSeek(position: Int, position2: Int, position3: Int)
}
