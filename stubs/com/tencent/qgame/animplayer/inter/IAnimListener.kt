// Stand-in for the VAP animation SDK's IAnimListener (com.tencent.qgame.animplayer): playback callbacks of AnimView.
package com.tencent.qgame.animplayer.inter

import com.tencent.qgame.animplayer.AnimConfig

interface IAnimListener {
    /** Returning false stops the play before it starts. */
    fun onVideoConfigReady(config: AnimConfig): Boolean = true
    fun onVideoStart()
    fun onVideoRender(frameIndex: Int, config: AnimConfig?)
    fun onVideoComplete()
    fun onVideoDestroy()
    fun onFailed(errorType: Int, errorMsg: String?)
}
