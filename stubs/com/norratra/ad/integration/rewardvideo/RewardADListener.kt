// Stand-in for the ad SDK's reward-video listener interface.
package com.norratra.ad.integration.rewardvideo

import com.norratra.ad.integration.error.AdError

interface RewardADListener {
    fun onADLoad()
    fun onADShow()
    fun onADClick()
    fun onADExpose()
    fun onADClose()
    fun onReward()
    fun onVideoCached(isExpired: Boolean)
    fun onADSkip()
    fun onVideoComplete()
    fun onVideoError()
    fun onError(adError: AdError)
    fun onExtraReward()
    fun onVideoVolumeChanged(isMute: Boolean)
}
