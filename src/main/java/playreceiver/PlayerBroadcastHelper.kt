package playreceiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import org.greenrobot.eventbus.EventBus

/**
 * The playback service's local broadcasts: its play state ([KEY_PLAY_STATE], 1 idle, 2 loading,
 * 3 playing, 4 paused) with the item, each new chapter it turns to, and each new item that starts
 * playing (a resource change, sent with state 3). Each is also posted on the EventBus, as the
 * player's events ([dg.PlayStateChangedEvent], [dg.PlayerItemChangedEvent]) that views subscribe to.
 */
object PlayerBroadcastHelper {
    const val ACTION_PLAY_STATE = "dalsanex.ixrovik.player.PLAY_STATE"
    const val ACTION_CHAPTER_CHANGE = "dalsanex.ixrovik.player.CHAPTER_CHANGE"
    const val ACTION_RESOURCE_CHANGE = "dalsanex.ixrovik.player.RESOURCE_CHANGE"
    const val KEY_PLAY_STATE = "player_state"
    const val EXTRA_PLAY_STATE = KEY_PLAY_STATE
    const val KEY_MUSIC_ITEM = "music_item"
    const val EXTRA_MUSIC_ITEM = KEY_MUSIC_ITEM
    const val KEY_CHAPTER_ITEM = "chapter_item"

    @JvmStatic
    fun playStateFilter() = IntentFilter(ACTION_PLAY_STATE)

    @JvmStatic
    fun intentFilter() = playStateFilter()

    @JvmStatic
    fun getIntentFilter() = playStateFilter()

    @JvmStatic
    fun chapterChangeFilter() = IntentFilter(ACTION_CHAPTER_CHANGE)

    @JvmStatic
    fun resourceChangeFilter() = IntentFilter(ACTION_RESOURCE_CHANGE)

    @JvmStatic
    fun sendPlayState(context: Context, state: Int, item: MusicItem<*>?) {
        send(context, Intent(ACTION_PLAY_STATE).putExtra(KEY_PLAY_STATE, state).putExtra(KEY_MUSIC_ITEM, item))
        val entityId = (item?.data as? dalsanex.ixrovik.listen.book.data.ResourceChapterItem)?.parentId ?: 0L
        EventBus.getDefault().post(dg.PlayStateChangedEvent(state, entityId))
    }

    @JvmStatic
    fun sendChapterChange(context: Context, item: MusicItem<*>) {
        send(context, Intent(ACTION_CHAPTER_CHANGE).putExtra(KEY_CHAPTER_ITEM, item))
        EventBus.getDefault().post(dg.PlayerItemChangedEvent())
    }

    @JvmStatic
    fun sendResourceChange(context: Context, state: Int, item: MusicItem<*>) {
        send(context, Intent(ACTION_RESOURCE_CHANGE).putExtra(KEY_PLAY_STATE, state).putExtra(KEY_MUSIC_ITEM, item))
        EventBus.getDefault().post(dg.PlayerItemChangedEvent())
    }

    private fun send(context: Context, intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
