// Stand-in for the record SDK's native (OpenSL) recorder.
package com.tencent.karaoke.recordsdk.media.audio

class NativeKaraRecorder : AbstractKaraRecorder()
