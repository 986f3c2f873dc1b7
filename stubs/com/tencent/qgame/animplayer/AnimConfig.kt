// Stand-in for the VAP animation SDK's AnimConfig (com.tencent.qgame.animplayer): the size of the video being played.
package com.tencent.qgame.animplayer

class AnimConfig(var width: Int = 0, var height: Int = 0, var totalFrames: Int = 0, var fps: Int = 0)
