package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.service.network.NetworkCase
import proto_sing_song.LiveCommOprSongReq
import proto_sing_song.LiveCommOprSongRsp

/**
 * Adds, removes, clears or sorts songs of the room's list (emOpType 1-4).
 */
class SongOperateApi : NetworkCase<LiveCommOprSongReq, LiveCommOprSongRsp>(
    "*.rif.sing_song_webapp.opr_song",
    LiveCommOprSongRsp::class.java
)
