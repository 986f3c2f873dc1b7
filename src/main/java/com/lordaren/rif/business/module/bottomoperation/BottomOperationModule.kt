/*
 * Fetches the room's bottom operation buttons and the per-role outer-count limits, and caches them
 * for listeners. The module registers itself as a room process callback on create and unregisters
 * on destroy. Each show-info event or refreshOperations call sends a new request. A successful
 * response always updates both counts. If the response has a button vector, it also replaces the
 * cached items and notifies every listener. Without a button vector, the old items stay. Listeners
 * added after data exists are notified at once.
 */
package com.lordaren.rif.business.module.bottomoperation

import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger

import proto_room_down_button_webapp.DownButtonItem
import proto_room_down_button_webapp.DownButtonReq
import proto_room_down_button_webapp.DownButtonRsp

class BottomOperationModule : BaseModule<BottomOperationListener, IBottomOperationModule>(),
    IBottomOperationModule, RoomProcessCallback {

    private val items by lazy { ArrayList<DownButtonItem>() }

    private var anchorMaxOuterCnt: Int = 0
    private var audienceMaxOuterCnt: Int = 0

    override fun getMaxOuterCount(): Int {
        // Both limits start at 0, so this returns 0 until a response arrives.
        return if (context.isAnchor()) {
            anchorMaxOuterCnt
        } else {
            audienceMaxOuterCnt
        }
    }

    override fun onCreate() {
        super.onCreate()
        addProcessCallback(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeProcessCallback(this)
    }

    override fun onShowInfoReceived() {
        super.onShowInfoReceived()
        requestData()
    }

    override fun getOperationItems(): List<DownButtonItem> {
        // Returns the backing list itself, which later responses clear and refill in place.
        return items
    }

    override fun refreshOperations() {
        requestData()
    }

    override fun addListener(listener: BottomOperationListener) {
        super.addListener(listener)
        // A listener that registers after data has arrived gets an immediate callback, so it does
        // not miss the current list.
        if (items.isNotEmpty()) {
            listener.onDataSetChanged()
        }
    }

    private fun requestData() {
        val req = DownButtonReq()
        // Each request is keyed by the platform, room and show taken from the module context.
        req.emPlatformId = context.platformId()
        req.strRoomId = context.roomId()
        req.strShowId = context.showId()
        addDisposable(
            BottomOperationRequest().request(
                req,
                onSuccess = { rsp: DownButtonRsp ->
                    anchorMaxOuterCnt = rsp.uAnchorMaxOuterCount.toInt()
                    audienceMaxOuterCnt = rsp.uAudienceMaxOuterCount.toInt()
                    val list = rsp.vecButtons?.toList()
                    if (list != null) {
                        // Clearing and then adding keeps the same list instance that
                        // getOperationItems handed out.
                        items.clear()
                        items.addAll(list)
                        listeners.forEach {
                            it.onDataSetChanged()
                        }
                    } else {
                        Logger.d(TAG, "[requestData] invalid data!")
                    }
                },
                onError = {
                    Logger.d(TAG, "[requestData] error: $it")
                    if (AppBuildConfig.DEBUG) {
                        test()
                    }
                }
            )
        )
    }

    // 调试模式下请求失败时填充本地数据
    private fun test() {
        // Builds seven items that differ only in emOperationType. It then replaces the cached
        // items and notifies listeners, the same way a successful response does.
        val list = ArrayList<DownButtonItem>()
        list.add(DownButtonItem().apply { emOperationType = 0 })
        list.add(DownButtonItem().apply {
            emOperationType = 7
        })
        list.add(DownButtonItem().apply { emOperationType = 4 })
        list.add(DownButtonItem().apply { emOperationType = 2 })
        list.add(DownButtonItem().apply { emOperationType = 5 })
        list.add(DownButtonItem().apply { emOperationType = 6 })
        list.add(DownButtonItem().apply { emOperationType = 3 })
        items.clear()
        items.addAll(list)
        listeners.forEach {
            it.onDataSetChanged()
        }
    }

    companion object {

        private const val TAG = "BottomOperationModule"
    }
}
