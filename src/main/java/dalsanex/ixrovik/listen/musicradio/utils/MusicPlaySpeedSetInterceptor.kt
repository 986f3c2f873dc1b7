/*
 * Sets the player's speed before an item plays, then passes the item on through the interceptor
 * callback. Radio-type items get 1.0x at once. Other items load the speed saved for their parent
 * entity in a background task, then apply it and complete on the main thread.
 */
package dalsanex.ixrovik.listen.musicradio.utils

import playinterceptor.MusicInterceptor
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.common.utils.ListenSpeedUtil
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import logkit.LogConfig
import logkit.LogFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import playback.PlayerManager

/**
 * 音乐电台播放拦截器，专辑外的播放使用默认的倍速播放，不走单独的倍速选择
 */
class MusicPlaySpeedSetInterceptor : MusicInterceptor {

    override fun <T : Any?> intercept(musicItem: MusicItem<T>?, callback: InterceptorCallback?) {
        LogFactory.getLogger(LogConfig.MODULE).d("LrLog_Play_Trace", "播放倍速拦截器")
        // A null item is passed on unchanged so the chain still goes on.
        if (musicItem == null) {
            callback?.complete(musicItem)
            return
        }
        if (musicItem.isMusicRadioType()) {
            setPlaySpeed(1.0f)
            callback?.complete(musicItem)
        } else {
            appScope().launchTask {
                // A non-chapter payload yields null entity type and id for the speed lookup.
                val resourceChapterItem = musicItem.data as? ResourceChapterItem
                val playSpeed = ListenSpeedUtil.getSpeed(
                    entityType = resourceChapterItem?.parentType,
                    entityId = resourceChapterItem?.parentId
                )
                // The next interceptor only runs once the speed has been set here.
                withContext(Dispatchers.Main) {
                    setPlaySpeed(playSpeed)
                    callback?.complete(musicItem)
                }
            }
        }
    }

    private fun setPlaySpeed(speed: Float) {
        val player = PlayerManager.getInstance().getPlayer()
        val correctSpeed = player?.getValue("getCorrectSpeed") as? Float
        // Skips the call when there is no player, the current speed is not a Float, or it already
        // matches, so 1.0 stays 1.0 with no reset.
        if (player != null && correctSpeed != null && correctSpeed != speed) {
            player.setSpeed(speed)
        }
    }
}
