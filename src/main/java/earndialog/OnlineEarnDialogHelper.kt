package earndialog

import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper

/**
 * The earning layer's automatic dialog after a task is done: the traffic delivery dialog
 * ([AppEntranceConfigHelper.showTrafficDeliveryDialog]) under the name the V6 player page calls.
 */
object OnlineEarnDialogHelper {

    fun showAutoDialog(isHotStart: Boolean, isFromPlayer: Boolean, srcId: Int, mode: Int, fragmentManager: FragmentManager) =
        AppEntranceConfigHelper.showTrafficDeliveryDialog(null, isHotStart, isFromPlayer, srcId, mode, fragmentManager)
}
