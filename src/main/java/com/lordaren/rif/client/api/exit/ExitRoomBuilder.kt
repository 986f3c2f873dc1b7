/*
 * Exits the open rooms through the room manager after the SDK version check, returning that
 * check's nonzero code or 0. The toFinishPage flag is passed through as given and defaults to
 * false.
 */
package com.lordaren.rif.client.api.exit

import com.lordaren.rif.client.api.LiveClientInternal

class ExitRoomBuilder : IExitRoom {

    private var toFinishPage = false

    override fun toFinishPage(to: Boolean): IExitRoom {
        toFinishPage = to
        return this
    }

    override fun execute(): Int {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        if (code != 0) {
            return code
        }

        LiveClientInternal.roomManager.exitRooms(toFinishPage)

        return 0
    }

    companion object {
        private const val TAG = "ExitRoomBuilder"
    }
}
