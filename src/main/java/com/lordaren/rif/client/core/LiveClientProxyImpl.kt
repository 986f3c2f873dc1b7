/*
 * Implements the framework's LiveClientProxy by forwarding to LiveClient, with RoomManager
 * deciding whether a join is shown in place.
 */
package com.lordaren.rif.client.core

import android.content.Context
import androidx.lifecycle.LiveData
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.framework.core.business.LiveClientProxy
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.model.JoinArgs

internal class LiveClientProxyImpl : LiveClientProxy {

    /**
     * Fetched lazily from LiveClientInternal on first use.
     */
    private val roomManager: RoomManager by lazy {
        LiveClientInternal.getRoomManager()
    }

    /**
     * With a live UI callback registered, the join runs through execute, the UI is then asked to
     * switch to the new args, and execute's result is returned. With none registered, the
     * builder's startActivity is used and its result is returned.
     */
    override fun joinShow(context: Context, args: JoinArgs): Int {
        val builder = LiveClient.joinShow().setJoinArgs(args)
        return if (roomManager.hasRegisteredLiveUICallback()) {
            val execute = builder.execute(context)
            roomManager.switchUI(args)
            execute
        } else {
            builder.startActivity(context)
        }
    }

    override fun createShow(context: Context): Int {
        return LiveClient.createShow().startActivity(context)
    }

    override fun getActiveAnchorInfoLiveData(): LiveData<AnchorInfo>? {
        return LiveClient.live().getActiveAnchorInfoLiveData()
    }

    override fun getActiveRoomInfo(): RoomInfo? {
     return LiveClient.live().getActiveRoomInfo()
    }

    override fun isLiving(): Boolean {
        return LiveClient.live().isLiving()
    }
}
