/*
 * Returns the player's configured data source unchanged. When that source is an HttpDataSource, it
 * first gives the source the player's preload manager (if there is one) and installs an
 * OnlinePlayComponent on the player. It offers no native source.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioplayer

import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.online.OnlinePlayComponent
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.upstream.HttpDataSource
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource

class OnlineDataSourceFactory(private val dataSource: IDataSource, private val player: TMEAudioPlayer) : IDataSourceFactory {

    override fun createDataSource(): IDataSource {
        if (dataSource is HttpDataSource) {
            player.mPreloadManager?.let {
                dataSource.setPreloadManager(it)
            }
            player.mPlayComponent = OnlinePlayComponent(dataSource, player)
        }
        return dataSource
    }

    override fun createNativeDataSource(): INativeDataSource? {
        return null
    }
}
