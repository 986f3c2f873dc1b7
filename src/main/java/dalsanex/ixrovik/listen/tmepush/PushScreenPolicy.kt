package dalsanex.ixrovik.listen.tmepush

import android.app.Activity
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity

/** Where the flying page may stay and what it waits for. */
object PushScreenPolicy {

    /** A flying page waits while another popup (the traffic-delivery or the earning popup) shows. */
    fun isTrafficDialogCheckEnabled(): Boolean = true

    /** The player screen, on which a flying page is put away when the player asks. */
    fun isPlayerActivity(activity: Activity): Boolean = activity is MediaPlayerActivity
}
