/*
 * Maps a numeric publish type and an optional Bundle to a live-page navigation. Type 248 opens the
 * main page directly on the caller's thread. Types 245 and 253 split the bundle's "url" into two
 * ids and open a room, or fall back to route 246. Type 249 opens by a single id. Types 245, 253
 * and 249 post their navigation through runOnMainThread, and isJumpType accepts exactly the four
 * types that jump handles.
 */
package dalsanex.ixrovik.commonlib.pt

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import base.app.NumberUtils
import base.app.common.live.LiveNavigator
import base.app.common.router.JumpRouter
import dalsanex.ixrovik.commonlib.live.model.LiveRoomParam

object KGJumpHelper {
    fun jump(publishType: Int, bundle: Bundle?) {
        if (248 == publishType) {
            LiveNavigator.instance.openMainPage()
        } else if (245 == publishType || 253 == publishType) {
            // url 形如 kugouId_roomId
            val str = bundle?.getString("url")?.split("_")
            // This is null when the bundle is null, and true when the key is missing.
            val jumpToLiveHome = bundle?.getBoolean("jump_To_Live_Home", true)
            // getOrNull keeps a missing part from throwing; for example, "123_456" gives 123 and
            // 456, while "123" leaves roomId parsed from null.
            val kugouId = NumberUtils.parseLong(str?.getOrNull(0))
            val roomId = NumberUtils.parseLong(str?.getOrNull(1))
            val keySource = bundle?.getString("live_key_source", "") ?: ""
            val entryId = bundle?.getString("entry_id")
            runOnMainThread {
                // If either id comes out as 0, the code opens route 246 instead of a room.
                if (kugouId == 0L || roomId == 0L) {
                    JumpRouter.getInstance().build(246).navigation()
                } else {
                    LiveNavigator.instance.openLiveRoom(
                        LiveRoomParam(publishType, kugouId, roomId, jumpToLiveHome, keySource, entryId)
                    )
                }
            }

        } else if (249 == publishType) {
            val kugouId = bundle?.getString("url")
            runOnMainThread {
                LiveNavigator.instance.openByKugouId(NumberUtils.parseLong(kugouId))
            }
        }
    }

    fun isJumpType(type: Int): Boolean {
        return 245 == type
                || 253 == type
                || 248 == type
                || 249 == type
    }

    private fun runOnMainThread(block: (() -> Unit)?) {
        // The block runs inline when the caller is already on the main looper; otherwise it is
        // posted to a new main-looper Handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block?.invoke()
        } else {
            Handler(Looper.getMainLooper()).post { block?.invoke() }
        }
    }

    /**
     * Joins two values with an underscore, the same shape as the "url" value parsed above.
     */
    private inline fun compound(receiver: Any?, param: Any?) =
        "${receiver}_${param}"
}
