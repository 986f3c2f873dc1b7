/*
 * Builds a GetLyricReq from the song's mid and the lyric type and sends it through LiveRequester
 * as a Single; unwrapping the answer's content is a separate step that fails when the content is
 * absent.
 */
package com.lordaren.rif.business.module.lyric.repo

import PROTO_KG_API.Content
import PROTO_KG_API.GetLyricReq
import PROTO_KG_API.GetLyricRsp
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import io.reactivex.Single

private const val TAG = "LyricRemoteSrcImpl"

/**
 * Asks the song server for a song's lyric; an answer without content fails with a LyricException.
 */
internal class LyricRemoteSrcImpl : LyricRemoteSrc {

    override fun fetchLyricRsp(song: RifSongInfo, iType: Int): Single<GetLyricRsp> {
        Logger.i(TAG, "[fetchLyricRsp] song:${song.strMid} type:$iType")
        val req = GetLyricReq().apply {
            // A song with no mid is still sent, with an empty mid.
            strMid = song.strMid ?: ""
            // this.iType names the request's field, since the bare iType is the parameter.
            this.iType = iType
        }
        return LiveRequester.requestSingle(CMD_GET_LYRIC, req, GetLyricRsp::class.java, true, null)
    }

    override fun toContent(rsp: GetLyricRsp): Content =
        rsp.stContent ?: throw LyricException.CommonFailure(msg = "lyric content is empty.")

    companion object {
        const val CMD_GET_LYRIC = "*.rif.sing_song_webapp.get_lyric"
    }
}
