/*
 * Looks up the song for the landing page's entity id on the IO dispatcher. Only when data returns
 * does it open the music radio, with an empty string in place of any missing name, picture or mid.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import musicdata.SongRepository

internal suspend fun TrafficDeliveryDialogHelper.asyncRequestAndPlay(paramFromServer: TrafficDeliveryDialogInfo) {
    withContext(Dispatchers.IO) {
        val modelSong = SongRepository.getSong(paramFromServer.landingPageInfo?.entityId)?.data
        // A null song result ends without playing anything.
        modelSong?.let {
            // 只有在请求成功后，才去播放
            MusicRadioRouterHelper.openMusicRadio(
                200000,
                modelSong.songName ?: "",
                modelSong.pic ?: "",
                modelSong.songMid ?: "",
                it,
                0
            )
        }
    }
}
