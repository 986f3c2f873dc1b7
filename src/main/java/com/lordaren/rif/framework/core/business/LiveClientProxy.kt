package com.lordaren.rif.framework.core.business

import android.content.Context
import androidx.lifecycle.LiveData
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.model.JoinArgs

/**
 * What the room's businesses may ask of the live client: join another show, create one, and the
 * active room's state.
 */
interface LiveClientProxy {
    fun joinShow(context: Context, args: JoinArgs): Int

    fun createShow(context: Context): Int

    fun getActiveAnchorInfoLiveData(): LiveData<AnchorInfo>?

    fun getActiveRoomInfo(): RoomInfo?

    fun isLiving(): Boolean
}
