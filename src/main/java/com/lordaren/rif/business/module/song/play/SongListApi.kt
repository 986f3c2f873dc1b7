package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.service.network.NetworkCase
import proto_sing_song.LiveCommGetSongListReq
import proto_sing_song.LiveCommGetSongListRsp

/**
 * Fetches the room's song list and the song playing now.
 */
class SongListApi : NetworkCase<LiveCommGetSongListReq, LiveCommGetSongListRsp>(
    "*.rif.sing_song_webapp.get_song_list",
    LiveCommGetSongListRsp::class.java
)
