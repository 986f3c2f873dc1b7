// Stand-in for the VAP animation SDK's ScaleType (com.tencent.qgame.animplayer): how the video fits its view.
package com.tencent.qgame.animplayer.util

enum class ScaleType { FIT_XY, FIT_CENTER, CENTER_CROP }
