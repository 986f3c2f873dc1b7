// Stand-in for the record SDK's listener of a phone maker's hardware ear monitoring turning on.
package com.tencent.karaoke.recordsdk.media.audio

interface OnVivoFeedbackOnListener {
    fun onVivoFeedbackOn()
}
