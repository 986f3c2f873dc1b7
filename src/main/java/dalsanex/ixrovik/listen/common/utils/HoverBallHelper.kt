package dalsanex.ixrovik.listen.common.utils

import org.greenrobot.eventbus.EventBus

/** The floating entrance (hover ball) that shows what waits for the user, such as an unpaid order. */
object HoverBallHelper {

    /** Posted when what the hover ball shows has changed and it should read it again. */
    class RefreshEvent

    @JvmStatic
    fun refresh() {
        EventBus.getDefault().post(RefreshEvent())
    }
}
