package com.lordaren.rif.business.delegate.roommanagement

import android.os.Bundle
import androidx.lifecycle.Observer
import com.lordaren.rif.business.viewmodel.roommanagement.RoomManagementViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.widget.dialog.CommonToast
import proto_room.CloseRoomMsg

/**
 * The room management messages (kick, mute, admin, title/cover/background updates, room closed):
 * its view model listens to the module from onCreate on; when the room is closed by the server,
 * the reason it gives is shown.
 */
class RoomManagementDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    private val vmRoomManagement by ViewModelFactory.get(RoomManagementViewModel::class.java, fragment)

    private val roomClosedObserver by lazy {
        Observer<CloseRoomMsg> { msg ->
            msg.strReason?.takeIf { it.isNotEmpty() }?.let { CommonToast.showWarningText(fragment.context, it) }
        }
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmRoomManagement.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        vmRoomManagement.onAnchorKickedOut.observe(viewLifecycleOwner, roomClosedObserver)
    }
}
