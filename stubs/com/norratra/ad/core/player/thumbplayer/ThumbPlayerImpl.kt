// Stand-in for the ad SDK's player on ThumbPlayer (a video engine, not rebuilt); no ad video plays.
package com.norratra.ad.core.player.thumbplayer

import com.norratra.ad.integration.IMediaPlayerProxy

class ThumbPlayerImpl(val usePcdn: Boolean) : IMediaPlayerProxy
