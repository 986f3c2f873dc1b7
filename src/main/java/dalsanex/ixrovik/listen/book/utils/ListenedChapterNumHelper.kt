package dalsanex.ixrovik.listen.book.utils

import android.app.Activity
import android.app.AlertDialog
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.ListenDatabaseHelper

/**
 * How many chapters of a resource the user has listened to (the position of its recent-listen
 * record), and the dialog that offers to collect it when the player page closes.
 */
object ListenedChapterNumHelper {
    /** Below this many listened chapters the dialog is not offered. */
    private const val MIN_LISTENED = 3

    private val listenedNum = HashMap<String, Int>()

    private fun key(parentId: Long, parentType: Int) = "${if (parentType == 2) 2 else 0}_$parentId"

    /** Reads the listened count of the resource from its recent-listen record. */
    @JvmStatic
    fun loadListenedNum(parentId: Long, parentType: Int) {
        val record = ListenDatabaseHelper.getInstance().queryRecentListen(parentId, if (parentType == 2) 2 else 4)
        listenedNum[key(parentId, parentType)] = record?.listpos ?: 0
    }

    @JvmStatic
    fun refreshListenedNum(parentId: Long, parentType: Int) = loadListenedNum(parentId, parentType)

    @JvmStatic
    fun getListenedNum(parentId: Long, parentType: Int): Int = listenedNum[key(parentId, parentType)] ?: 0

    /**
     * Shows the collect offer for [detail] when it is not collected and enough chapters were
     * listened (not on the AI page, [aiState] true); true when the dialog is shown.
     */
    @JvmStatic
    fun showListenedChapterDialog(activity: Activity, detail: ResourceDetail?, parentType: Int, src: String, aiState: Boolean?): Boolean {
        val res = detail ?: return false
        if (aiState == true || activity.isFinishing) return false
        val type = if (parentType == 2) 2 else 0
        val num = getListenedNum(res.id, parentType)
        if (num < MIN_LISTENED || CollectUtils.isCollected(res.id, type)) return false
        AlertDialog.Builder(activity)
            .setMessage("已收听${num}集，收藏《${res.name ?: ""}》方便下次收听？")
            .setPositiveButton("收藏") { _, _ ->
                CollectUtils.toggleCollect(activity, parentType, res, src, true)
                activity.finish()
            }
            .setNegativeButton("退出") { _, _ -> activity.finish() }
            .show()
        return true
    }
}
