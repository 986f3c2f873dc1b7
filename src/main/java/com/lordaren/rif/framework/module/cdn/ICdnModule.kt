/*
 * Contract for entering and leaving a CDN room as Single results, pausing and resuming the stream,
 * and registering CdnListener instances.
 */
package com.lordaren.rif.framework.module.cdn

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import io.reactivex.Single
import proto_room.CdnInfo

interface ICdnModule : ListenableModule<CdnListener> {
    /**
     * 进入CDN直播间功能
     */
    fun enterRoom(cdnInfo: CdnInfo, roomType: Int): Single<Long>

    fun exitRoom(): Single<Long>

    fun pauseStream()

    fun resumeStream()

    override fun addListener(listener: CdnListener)

    override fun removeListener(listener: CdnListener)

}
