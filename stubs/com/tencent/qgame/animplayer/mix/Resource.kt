// Stand-in for the VAP animation SDK's Resource (com.tencent.qgame.animplayer): one slot of the video and what filled it.
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(src: Src) {
    var tag: String = src.srcTag
    var type: Src.SrcType = src.srcType
    var bitmap: Bitmap? = null
}
