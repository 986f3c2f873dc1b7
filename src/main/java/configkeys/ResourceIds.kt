package configkeys

/** Keys of the remote config values the screens read. */
object ResourceIds {
    /** Seconds between two rolls of the mine page's service menu. */
    const val MINE_MENU_TIME_GAP = "mine_menu_time_gap"

    /** Minutes between two offers of the free-listening experience card. */
    const val EXP_CARD_DIALOG_INTERVAL = "exp_card_dialog_interval"

    /** Milliseconds after the user scrolled the AI subtitles before they follow playback again. */
    const val LRC_RESET_DELAY = "lrc_reset_delay"

    /** Minutes between two refreshes of the user's VIP info while playing (30 if unset, 5 at least). */
    const val UPDATE_INTERVAL = "vip_info_update_interval"
}
