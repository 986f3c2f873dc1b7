package dalsanex.ixrovik.listen.book.detail.helper

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dalsanex.ixrovik.listen.common.ListenRecordManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import playreceiver.PlayerBroadcastHelper
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.ChapterBottomSheetFragment

/**
 * The chapter drawer of the resource being listened to: once it is collected, its chapters open in
 * the chapter sheet ([ChapterBottomSheetFragment]), [state] telling whether it is finished. A page
 * also asks it for the chapter of a resource listened last, and hears, under its own key, each
 * chapter the player turns to (select) and each play state (play).
 */
object DetailDrawerChapterHelper {
    private val receivers = HashMap<Int, MutableList<BroadcastReceiver>>()

    /** The name of the chapter of [resourceId] listened last ("" when none), answered on the main thread. */
    @JvmStatic
    fun queryChapterName(disposables: CompositeDisposable, resourceId: Long, callback: (String) -> Unit) {
        disposables.add(
            Observable.fromCallable {
                val records = ListenRecordManager.getInstance()
                (records.querySyncRecentListen(resourceId, 4) ?: records.querySyncRecentListen(resourceId, 2))
                    ?.resourceName.orEmpty()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it) }, { callback("") })
        )
    }

    @JvmStatic
    fun addChapterSelectListener(activity: Activity, key: Int, listener: (Context, Intent) -> Unit) =
        register(activity, key, PlayerBroadcastHelper.ACTION_CHAPTER_CHANGE, listener)

    @JvmStatic
    fun addChapterPlayListener(activity: Activity, key: Int, listener: (Context, Intent) -> Unit) =
        register(activity, key, PlayerBroadcastHelper.ACTION_PLAY_STATE, listener)

    @JvmStatic
    fun removeChapterListeners(activity: Activity?, key: Int) {
        val list = receivers.remove(key) ?: return
        val manager = LocalBroadcastManager.getInstance(activity ?: return)
        list.forEach { manager.unregisterReceiver(it) }
    }

    private fun register(activity: Activity, key: Int, action: String, listener: (Context, Intent) -> Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = listener(context, intent)
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, android.content.IntentFilter(action))
        receivers.getOrPut(key) { mutableListOf() }.add(receiver)
    }

    @JvmStatic
    fun showDrawer(activity: Activity?, fragmentManager: FragmentManager, resources: Resources, state: Int?) {
        if (activity == null || activity.isFinishing || fragmentManager.isStateSaved) return
        val chapter = CurrentMediaHolder.getCurrentChapter() ?: return
        val detail = ResourceDetail().apply {
            id = chapter.parentId
            name = chapter.parentName
            this.state = state ?: 0
        }
        val type = if (chapter.parentType == 2) 2 else 0
        ChapterBottomSheetFragment.newInstance(detail, type, true)
            .show(fragmentManager, ChapterBottomSheetFragment::class.java.name)
    }
}
