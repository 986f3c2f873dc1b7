package dalsanex.ixrovik.listen.book.utils

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.ToastUtils
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import org.greenrobot.eventbus.EventBus
import userevent.CollectChangeEvent

/** Whether the user keeps a resource (category 0 a book, 2 a program) in the collection. */
object CollectUtils {
    @JvmStatic
    fun isCollected(id: Long, categoryId: Int): Boolean = KeyValueStore.getBoolean("collect_${categoryId}_$id", false)

    /**
     * Collects the resource of [detail] (publish type 2 a program, else a book) when it is not
     * collected, else uncollects it; tells the pages by [CollectChangeEvent] (action 0 collected,
     * 1 uncollected) and, with [showToast], the user.
     */
    @JvmStatic
    fun toggleCollect(context: Context, publishType: Int, detail: ResourceDetail?, src: String, showToast: Boolean) {
        val res = detail ?: return
        val type = if (publishType == 2) 2 else 0
        val collect = !isCollected(res.id, type)
        KeyValueStore.putBoolean("collect_${type}_${res.id}", collect)
        EventBus.getDefault().post(CollectChangeEvent(if (collect) 0 else 1, type, res.id))
        EventBus.getDefault().post(events.PlaybackEvent(if (collect) 0 else 1, type, res.id))
        if (showToast) ToastUtils.show(if (collect) "已收藏" else "已取消收藏")
    }

    /** [toggleCollect] under the name the SVIP detail's collect button calls. */
    @JvmStatic
    fun handleCollectClick(context: Context, publishType: Int, detail: ResourceDetail?, src: String, showToast: Boolean) =
        toggleCollect(context, publishType, detail, src, showToast)

    /** [isCollected] under the name the SVIP detail's view model asks it by. */
    @JvmStatic
    fun shouldShowManageDialog(id: Long, categoryId: Int): Boolean = isCollected(id, categoryId)

    /** [toggleCollect] under the name the old player page's header calls from its collect button. */
    @JvmStatic
    fun openBuy(context: Context, publishType: Int, detail: ResourceDetail?, src: String, showToast: Boolean) =
        toggleCollect(context, publishType, detail, src, showToast)
}
