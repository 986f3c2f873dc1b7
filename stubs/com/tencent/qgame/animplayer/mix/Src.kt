// Stand-in for the VAP animation SDK's Src (com.tencent.qgame.animplayer): the kind of a slot in the video.
package com.tencent.qgame.animplayer.mix

class Src(val srcTag: String = "", val srcType: SrcType = SrcType.UNKNOWN) {
    enum class SrcType { UNKNOWN, IMG, TXT }
}
