package dalsanex.ixrovik.listen.earning.model

import java.io.Serializable

/** Whether the coin drawer (the earning dialog) is open to the user, and how it may pop up by itself. */
class OnlineEarningEntranceSwitch : Serializable {
    /** 1 open. */
    var status: Int = 1
    private var drawer: Drawer? = null

    fun isOpen(): Boolean = status == 1

    fun getDrawer(): Drawer? = drawer

    /**
     * The drawer's auto pop-up: from where ([autoDrawer] 1 the player only, 3 anywhere), for which
     * completed tasks, how many times a day, and the drawer's style flags.
     */
    class Drawer : Serializable {
        var autoDrawer: Int = 0
        var autoDrawerTaskIds: List<Long>? = null
        var limit: Int = 0
        var newDrawer: Int = 1
        var autoSignIn: Int = 0
    }
}
