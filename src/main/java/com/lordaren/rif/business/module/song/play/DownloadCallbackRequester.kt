package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.service.network.NetworkCase
import proto_sing_song.LiveCommDownloadSuccessCallBackReq
import proto_sing_song.LiveCommDownloadSuccessCallBackRsp

/**
 * Tells the server which songs this device has downloaded.
 */
class DownloadCallbackRequester : NetworkCase<LiveCommDownloadSuccessCallBackReq, LiveCommDownloadSuccessCallBackRsp>(
    "*.rif.sing_song_webapp.download_success_callback",
    LiveCommDownloadSuccessCallBackRsp::class.java
)
