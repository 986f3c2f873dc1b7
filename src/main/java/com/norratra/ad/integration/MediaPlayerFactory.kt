/*
 * Chooses the player behind an IMediaPlayerProxy. ThumbPlayerImpl is used only when the caller
 * asks for it and ThumbPlayerManager reports ready; otherwise DefaultMediaPlayer is used, so the
 * useThumbPlayer flag is a request rather than a guarantee.
 */
package com.norratra.ad.integration

import com.norratra.ad.core.player.thumbplayer.ThumbPlayerImpl
import com.norratra.ad.core.player.thumbplayer.ThumbPlayerManager
import com.norratra.ad.keep.Keep
import com.norratra.ad.log.AdLogger
import com.norratra.ad.mediaplayer.DefaultMediaPlayer

/**
 * 播放器的工厂类
 */
@Keep
public object MediaPlayerFactory {

    /**
     * 创建播放器的工厂方法
     *
     * @param useThumbPlayer true:使用ThumbPlayer的视频播放器; false:返回使用AndroidMediaPlayer的播放器
     * @param usePcdn 是否打开pcdn开关
     *
     * @return IMediaPlayerProxy
     * 播放器代理实现类
     */
    public fun createMediaPlayer(useThumbPlayer: Boolean, usePcdn: Boolean): IMediaPlayerProxy {
        return if (useThumbPlayer && ThumbPlayerManager.isReady) {
            AdLogger.info("ThumbPlayerManager", "useThumbPlayer\uff0cusePcdn==$usePcdn")
            ThumbPlayerImpl(usePcdn)
        } else {
            // The fallback drops usePcdn, so (true, true) while isReady is false still yields a
            // plain DefaultMediaPlayer.
            AdLogger.info("ThumbPlayerManager", "useMediaPlayer")
            DefaultMediaPlayer()
        }
    }
}
