/*
 * Asks the server whether the user may go live and caches the answer for quick local checks.
 * reqCreateLiveAccessInfo sends the access request and replaces the cached items on success;
 * reqCreateLiveAccessList is built on it, so it refreshes the cache too. The three accessible
 * checks read only that cache, so they return false until an access request has succeeded.
 * reqCreateLiveAvailable separately asks whether a room of a given type can be created and caches
 * nothing.
 */
package com.lordaren.rif.client.core.create.home.model.repo

import com.lordaren.rif.client.core.create.home.model.LiveCreateAvailableCase
import com.lordaren.rif.client.core.create.home.model.LivePrivilegeCase
import com.lordaren.rif.service.appinfo.LiveAppInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import io.reactivex.Single
import proto_room.AnchorAccessItem
import proto_room.CreateRoomAvailableReq
import proto_room.CreateRoomAvailableRsp
import proto_room.GetAnchorAccessReq
import proto_room.GetAnchorAccessRsp

/**
 * 开播权限处理
 */
class CreateLiveRepo : ICreateRemote {

    companion object {
        private const val TAG = "CreateLiveRepo"
    }

    /**
     * Written from the request's success callback and read by the accessible checks with no lock.
     */
    private val cacheAccessList = ArrayList<AnchorAccessItem>()

    private val networkAppId: Int by lazy {
        LiveRequester.getNetworkAppId()
    }

    override fun reqCreateLiveAccessInfo(): Single<GetAnchorAccessRsp> {
        Logger.info(TAG, "[reqCreateLiveAccessInfo] ")

        val req = GetAnchorAccessReq().apply {
            emAppId = networkAppId
        }

        // Nothing is sent until the Single is subscribed; the cache is updated before downstream
        // gets the response, and a failed request leaves the previous cache untouched.
        return LivePrivilegeCase().create(req).doOnSuccess {
            val items = it.vctItems
            cacheAccessList.clear()
            cacheAccessList.addAll(items)
        }
    }

    override fun reqCreateLiveAccessList(): Single<ArrayList<AnchorAccessItem>> {
        Logger.info(TAG, "[getCreateLiveAccessList] ")

        return reqCreateLiveAccessInfo().map {
            it.vctItems
        }
    }

    override fun reqCreateLiveAvailable(roomType: Int): Single<CreateRoomAvailableRsp> {
        Logger.info(TAG, "[reqCreateLiveAvailable] liveType:$roomType")

        val req = CreateRoomAvailableReq().apply {
            emRoomType = roomType

            emPlatformId = LiveAppInfo.getPlatformId()
        }

        return LiveCreateAvailableCase().create(req)
    }

    // 直播类型: 0 视频, 1 音频, 2 交友
    fun videoAccessible(): Boolean {
        // An entry counts only if its type matches and bStatus is true; for items (0,false) and
        // (0,true) the result is true, and an empty cache gives false.
        val result = cacheAccessList.any {
            it.emLiveType == 0 && it.bStatus
        }

        return result
    }

    fun audioAccessible(): Boolean {
        return cacheAccessList.any {
            it.emLiveType == 1 && it.bStatus
        }
    }

    fun friendAccessible(): Boolean {
        return cacheAccessList.any {
            it.emLiveType == 2 && it.bStatus
        }
    }
}
