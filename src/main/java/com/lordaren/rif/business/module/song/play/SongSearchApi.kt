package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.service.network.NetworkCase
import proto_sing_song.LiveCommSearchSongReq
import proto_sing_song.LiveCommSearchSongRsp

/**
 * Searches the song library by word, one page a call (strPassBack carries the page).
 */
class SongSearchApi : NetworkCase<LiveCommSearchSongReq, LiveCommSearchSongRsp>(
    "*.rif.sing_song_webapp.search_song",
    LiveCommSearchSongRsp::class.java
)
