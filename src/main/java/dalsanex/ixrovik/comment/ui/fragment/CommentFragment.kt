/*
 * Extends the player's comment list to keep a running comment count for one entity. onCreate reads
 * the starting count from the arguments and registers on the default EventBus. The two subscribers
 * run on the main thread and adjust the count only for events whose collection id equals the
 * "entityId" argument, then pass each new value to the listener. onDestroy unregisters before the
 * base teardown, so events stop reaching the fragment.
 */
package dalsanex.ixrovik.comment.ui.fragment

import android.os.Bundle
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerCommentFragment
import event.CommentDeleteEvent
import event.CommentPushEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The comment list of a resource's detail page: the app's comment list ([PlayerCommentFragment])
 * for the entity, which tells its [CommentListener] the comment count as comments are sent or
 * deleted (starting from the count the page had, "commentCount").
 */
class CommentFragment : PlayerCommentFragment() {

    fun interface CommentListener {
        fun onCommentCountChanged(count: Int)
    }

    private var listener: CommentListener? = null
    private var count = 0

    fun setCommentListener(listener: CommentListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment has no arguments. A bundle without
        // "commentCount" gives 0.
        count = requireArguments().getInt("commentCount")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentPushed(event: CommentPushEvent) {
        // Pre-increment, so the listener gets the new value: a count of 5 becomes 6, and 6 is
        // reported.
        if (event.collectionId == requireArguments().getLong("entityId")) listener?.onCommentCountChanged(++count)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDeleted(event: CommentDeleteEvent) {
        // The count never drops below 0: at 0 a delete is ignored and the listener is not called.
        if (event.collectionId == requireArguments().getLong("entityId") && count > 0) listener?.onCommentCountChanged(--count)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            pageType: Int, entityId: Long, entityType: Int, commentCount: Int, entityName: String?,
            showInput: Boolean, commentControlType: Int, rewarded: Boolean
        ): CommentFragment = CommentFragment().apply {
            // 0 and 0L fill the bundle's remaining parameters, and commentCount is put into the
            // same bundle afterwards so that onCreate can read it.
            arguments = bundle(pageType, entityId, entityType, entityName, showInput, commentControlType, 0L, 0, 0L, 0L, rewarded)
                .apply { putInt("commentCount", commentCount) }
        }
    }
}
