/*
 * Closed set of failures for starting a live session, so a when over them can be exhaustive. The
 * private constructor keeps every subtype inside this class, and each one carries only the details
 * its case needs.
 */
package com.lordaren.rif.client.core.create.home.model.repo

import com.lordaren.rif.client.core.create.home.model.bean.LiveBanInfo
import proto_room.CreateRoomAvailableRsp

/**
 * Every subtype shares the message "CreateLiveException"; the specifics are held only in their
 * fields.
 */
sealed class CreateLiveException private constructor() : Throwable("CreateLiveException") {

    companion object {
        private const val TAG = "CreateLiveException"
    }

    data class RemoteBanned(var bannedInfo: LiveBanInfo? = null) : CreateLiveException()

    data class SystemPermissionDenied(var desc: String? = null) : CreateLiveException()

    data class CoverResolutionInvalid(var desc: String? = null) : CreateLiveException()

    object RemoteDenied : CreateLiveException()

    data class RemoteExisted(var respInfo: CreateRoomAvailableRsp? = null) : CreateLiveException()

    /**
     * Not a data class, so two failures with equal code and message are still unequal, unlike the
     * other cases.
     */
    class CommonFailure(
        /**
         * 回报的错误码
         */
        var code: Int = -1,
        /**
         * 回报的错误信息
         */
        var msg: String? = null,
        /**
         * 抛出的错误
         */
        var throwable: Throwable? = null
    ) : CreateLiveException()

}
