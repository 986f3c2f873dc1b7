package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.service.network.NetworkCase
import proto_sing_song.LiveCommPlaySongReq
import proto_sing_song.LiveCommPlaySongRsp

/**
 * Tells the server the anchor plays, pauses, continues or replays a song (emOpType 1-4).
 */
class SongPlayApi : NetworkCase<LiveCommPlaySongReq, LiveCommPlaySongRsp>(
    "*.rif.sing_song_webapp.play_song",
    LiveCommPlaySongRsp::class.java
)
