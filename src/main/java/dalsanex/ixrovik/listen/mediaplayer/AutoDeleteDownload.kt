package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/** The user's choice to delete a downloaded book's chapters once they were listened to, kept in the key-value store. */
object AutoDeleteDownload {
    private const val KEY_AUTO_DELETE = "download_auto_delete_completed"

    @JvmStatic
    fun isAutoDeleteEnabled(): Boolean = KeyValueStore.getBoolean(KEY_AUTO_DELETE, false)

    @JvmStatic
    fun setAutoDeleteEnabled(enabled: Boolean) = KeyValueStore.putBoolean(KEY_AUTO_DELETE, enabled)
}
