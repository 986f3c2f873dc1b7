/*
 * Holds one song's identity and display fields, built from SongInfo messages by the companion
 * parsers. A song is identified by the pair strMid and songOrigin. equals, hashCode and copyFrom
 * all rely on that pair, and copyFrom only refreshes the display fields when both pairs match.
 */
package com.lordaren.rif.business.module.song.data

import com.lordaren.rif.service.log.Logger
import proto_sing_song.SongInfo

/**
 * 歌曲信息实体
 */
class RifSongInfo {

    var strMid: String? = null
    /**
     * 音源，默认值为0
     */
    var songOrigin: Int = 0

    var strSongName: String? = null
    var strSingerName: String? = null
    var strAlbumMid: String? = null
    var strAlbumName: String? = null
    var strAlbumCover: String? = null

    var hasAccompany = true

    fun copyFrom(song: RifSongInfo) {
        // strMid, songOrigin and hasAccompany are never changed here; on a mismatch nothing is
        // copied and only a log line is written.
        if (strMid == song.strMid && songOrigin == song.songOrigin) {
            strSongName = song.strSongName
            strSingerName = song.strSingerName
            strAlbumName = song.strAlbumName
            strAlbumMid = song.strAlbumMid
            strAlbumCover = song.strAlbumCover
        } else {
            Logger.log(TAG, "[copyFrom] target:(${song.strMid}_${song.songOrigin}) not match ($strMid" +
                    "_$songOrigin)")
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is RifSongInfo && other.strMid == strMid && other.songOrigin == songOrigin
    }

    override fun hashCode(): Int {
        // Uses bitwise and, so with the default origin 0 every hash is 0, and with origin 1 it is
        // the lowest bit of the strMid hash; equal pairs still give equal hashes.
        return (strMid?.hashCode() ?: 0) and songOrigin
    }

    override fun toString(): String {
        return "$strSongName($songOrigin, $hasAccompany):[$strMid, $strSingerName, $strAlbumName($strAlbumMid)"
    }

    companion object {

        private const val TAG = "RifSongInfo"

        fun parseSongInfo(songInfo: SongInfo): RifSongInfo? {
            // songOrigin and hasAccompany are not read from the message, so parsed songs keep
            // origin 0 and hasAccompany true.
            return RifSongInfo().apply {
                strMid = songInfo.strMid
                strSongName = songInfo.strSongName
                strSingerName = songInfo.strSingerName
                strAlbumMid = songInfo.strAlbumMid
                strAlbumName = songInfo.strAlbumName
                strAlbumCover = songInfo.strCoverUrl
            }
        }

        fun parseSongInfoList(songList: ArrayList<SongInfo>): ArrayList<RifSongInfo> {
            val resultSongList = ArrayList<RifSongInfo>()
            // parseSongInfo never returns null, so the result holds one entry per input, in the
            // same order.
            songList.forEach {
                parseSongInfo(it)?.apply { resultSongList.add(this) }
            }
            return resultSongList
        }
    }
}
