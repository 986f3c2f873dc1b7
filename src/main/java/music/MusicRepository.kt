package music

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioPlayHelper

/** A song by its id: its detail from the music radio's server, and playing it on the radio. */
object MusicRepository {

    /** The song's detail, or null when there is no id or it could not be fetched. Off the main thread. */
    @JvmStatic
    fun getMusicDetail(songMid: String?): DataResult<MusicModel>? =
        if (songMid.isNullOrEmpty()) null else MusicRadioPlayHelper.getSongDetail(songMid)

    /** Plays the song, with the radio's songs after it. */
    @JvmStatic
    fun play(music: MusicModel) {
        val params = MusicRadioPlayHelper.PlayParams(0L, music.pic.orEmpty(), music.songName.orEmpty())
        params.setMusicModel(music)
        params.setSongMid(music.songMid.orEmpty())
        MusicRadioPlayHelper.play(params)
    }
}
