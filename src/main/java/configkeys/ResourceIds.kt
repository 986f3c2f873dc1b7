package configkeys

/** Keys of the remote config values the screens read. */
object ResourceIds {
    /** Seconds between two rolls of the mine page's service menu. */
    const val MINE_MENU_TIME_GAP = "mine_menu_time_gap"
}
