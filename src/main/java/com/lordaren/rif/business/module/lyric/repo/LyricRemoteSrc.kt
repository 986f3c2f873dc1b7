/*
 * Two steps for a server lyric: fetchLyricRsp gets the answer, then toContent pulls its content
 * out.
 */
package com.lordaren.rif.business.module.lyric.repo

import PROTO_KG_API.Content
import PROTO_KG_API.GetLyricRsp
import com.lordaren.rif.business.module.song.data.RifSongInfo
import io.reactivex.Single

/**
 * The lyrics the server gives.
 */
internal interface LyricRemoteSrc {
    fun fetchLyricRsp(song: RifSongInfo, iType: Int): Single<GetLyricRsp>

    fun toContent(rsp: GetLyricRsp): Content
}
