package dalsanex.ixrovik.listen.download.helper

import android.app.Activity
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.dialog.CommonDialog
import database.DownloadDatabaseHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's download choices (whether downloads may use mobile data, whether that was confirmed,
 * whether bought chapters are shown as such), kept in the app's key-value store, and what the
 * download list may still start.
 */
object DownloadChapterConfigHelper {
    private const val KEY_MOBILE_ALLOWED = "download_mobile_allowed"
    private const val KEY_MOBILE_CONFIRMED = "download_mobile_confirmed"
    private const val KEY_OPEN_BOUGHT_STATUS = "download_open_bought_status"

    @JvmStatic
    fun isMobileDownloadAllowed(): Boolean = KeyValueStore.getBoolean(KEY_MOBILE_ALLOWED, false)

    @JvmStatic
    fun setMobileDownloadAllowed(allowed: Boolean) = KeyValueStore.putBoolean(KEY_MOBILE_ALLOWED, allowed)

    @JvmStatic
    fun isMobileDownloadConfirmed(): Boolean = KeyValueStore.getBoolean(KEY_MOBILE_CONFIRMED, false)

    @JvmStatic
    fun setMobileDownloadConfirmed(confirmed: Boolean) = KeyValueStore.putBoolean(KEY_MOBILE_CONFIRMED, confirmed)

    @JvmStatic
    fun isOpenBoughtStatus(): Boolean = KeyValueStore.getBoolean(KEY_OPEN_BOUGHT_STATUS, false)

    /** How many downloads the list may start: those not done and not running (waiting, paused, failed). */
    @JvmStatic
    fun getAvailableCount(): Int = DownloadDatabaseHelper.getInstance(dalsanex.ixrovik.baseutil.utils.AppContextHolder.getContext())
        .queryRecords(DownloadDatabaseHelper.FLAG_UNFINISHED)
        .count { it.flag != DownloadDatabaseHelper.FLAG_DOWNLOADING }

    /** Tells how many downloads may still be started, counted in [scope]'s background. */
    @JvmStatic
    fun showDownloadDialog(activity: Activity, scope: CoroutineScope) {
        scope.launch {
            val count = getAvailableCount()
            withContext(Dispatchers.Main) {
                if (activity.isFinishing) return@withContext
                CommonDialog.Builder(activity)
                    .setTitle(R.string.listen_all_download)
                    .setMessage(activity.getString(R.string.listen_download_available_count, count))
                    .addCancelButton(R.string.confirm)
                    .build()
                    .show()
            }
        }
    }
}
