// Stand-in for the record SDK's recorder kinds.
package com.tencent.karaoke.recordsdk.media.audio

enum class RecorderType {
    AudioRecord, OpenSl
}
