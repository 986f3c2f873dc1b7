// Stand-in for the record SDK's error listener.
package com.tencent.karaoke.recordsdk.media

interface OnSingErrorListener {
    fun onError(error: Int)
}
