// Stand-in for the ad SDK's player over Android's MediaPlayer; no ad video plays here.
package com.norratra.ad.mediaplayer

import com.norratra.ad.integration.IMediaPlayerProxy

class DefaultMediaPlayer : IMediaPlayerProxy
