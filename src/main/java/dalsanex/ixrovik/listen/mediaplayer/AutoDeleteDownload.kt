package dalsanex.ixrovik.listen.mediaplayer

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/**
 * The user's choice to delete a downloaded book's chapters once they were listened to, kept in the
 * key-value store; screens that show the switch observe it. Turning it on from a switch asks the
 * user to confirm first.
 */
object AutoDeleteDownload {
    private const val KEY_AUTO_DELETE = "download_auto_delete_completed"

    private val state = MutableLiveData<Boolean>()

    @JvmStatic
    fun isAutoDeleteEnabled(): Boolean = KeyValueStore.getBoolean(KEY_AUTO_DELETE, false)

    @JvmStatic
    fun setAutoDeleteEnabled(enabled: Boolean) {
        KeyValueStore.putBoolean(KEY_AUTO_DELETE, enabled)
        state.postValue(enabled)
    }

    @JvmStatic
    fun isEnabled(): Boolean = isAutoDeleteEnabled()

    /** Tells [observer] each choice made from now on, while [owner] lives. */
    @JvmStatic
    fun observe(owner: LifecycleOwner, observer: (Boolean) -> Unit) {
        state.observe(owner) { observer(it) }
    }

    /** Asks the user to confirm turning it on; on yes it is on. [anchor] is the switch's panel. */
    @JvmStatic
    fun requestEnable(context: Context, anchor: View?) {
        AlertDialog.Builder(context)
            .setMessage("开启后，听完的下载章节将自动删除")
            .setNegativeButton("取消", null)
            .setPositiveButton("开启") { _, _ -> setEnabled(true, anchor) }
            .show()
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean, @Suppress("UNUSED_PARAMETER") anchor: View?) = setAutoDeleteEnabled(enabled)
}
