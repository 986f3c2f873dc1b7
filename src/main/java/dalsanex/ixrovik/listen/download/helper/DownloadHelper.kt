package dalsanex.ixrovik.listen.download.helper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import router.RouterFacade

/**
 * The player's tip to download the resource that plays, so it can be heard offline: shown once per
 * resource; its button opens the resource's detail page, where chapters are downloaded.
 */
object DownloadHelper {

    private fun key(detail: ResourceDetail) = "player_download_tip_${detail.id}"

    @JvmStatic
    fun showDownloadDialog(activity: Activity, detail: ResourceDetail) {
        val store = KeyValueStore.getInstance()
        if (activity.isFinishing || store.getBoolean(key(detail), false)) return
        store.putBoolean(key(detail), true)
        AlertDialog.Builder(activity)
            .setMessage("下载《${detail.name.orEmpty()}》，没有网络也能听")
            .setPositiveButton("去下载") { _, _ ->
                RouterFacade.getRouter().build("/listen/detail/resource_detail")
                    .withLong("id", detail.id)
                    .navigation(activity)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
