/*
 * Subclasses supply the row adapter, and this class wires it up in onViewCreated. The same
 * callback starts the view model, registers the resolver and attaches four LiveData observers.
 * Each signal pulls a queued batch from the view model. New rows are appended, or existing ones
 * are re-bound, and the shared unreadCount decides between scrolling and counting. onDestroyView
 * reverses the setup: it unregisters the same resolver and drops the adapter, so late signals do
 * nothing.
 */
package com.lordaren.rif.business.delegate.comment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.comment.adapter.CommentAdapter
import com.lordaren.rif.business.delegate.comment.dialog.CommentInputFragment
import com.lordaren.rif.business.delegate.comment.producer.custom.ControlProducer
import com.lordaren.rif.business.delegate.comment.producer.custom.GiftProducer
import com.lordaren.rif.business.delegate.comment.producer.custom.NoticeProducer
import com.lordaren.rif.business.delegate.comment.producer.custom.OperationProducer
import com.lordaren.rif.business.delegate.comment.producer.custom.UserChatProducer
import com.lordaren.rif.business.delegate.comment.viewholder.CommentCallback
import com.lordaren.rif.business.init.resource.comment.CommentResource
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentUserInfo
import com.lordaren.rif.business.module.comment.model.ICommentResolver
import com.lordaren.rif.business.viewmodel.comment.CommentViewModel
import com.lordaren.rif.business.viewmodel.infocard.InfoCardViewModel
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.InputFragment
import com.lordaren.rif.widget.model.input.InputOut

/**
 * The room's comment list. Room messages reach the comment module unresolved; this delegate's
 * producers turn them into rows (the resolver registered with the module), and each resolved,
 * cached or updated batch the module announces is pulled into the list. While the user has
 * scrolled up, new rows only count up the unread tips; a tap on the tips goes back to the end.
 * The entry below the list opens the comment input, whose text is sent as a comment.
 */
abstract class BaseCommentDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment), CommentCallback {

    protected val vmComment: CommentViewModel by viewModels()

    private val vmInfoCard: InfoCardViewModel by viewModels()

    /**
     * The order of this list is a priority: the resolver keeps the first non-null row, so an
     * earlier producer wins over a later one for the same message. The list is built on first use.
     */
    private val producers by lazy {
        listOf(
            UserChatProducer(fragment),
            GiftProducer(fragment),
            NoticeProducer(fragment),
            ControlProducer(fragment),
            OperationProducer(fragment),
        )
    }

    /** Each message becomes the row of the first producer that makes one; the others give none. */
    private val resolver = ICommentResolver { dataList ->
        dataList.mapNotNull { data -> producers.firstNotNullOfOrNull { it.produce(data) } }
    }

    /**
     * Looked up once and cached; every use goes through ?. so a missing view is skipped rather
     * than failing.
     */
    private val rvComment by lazy { findViewById<RecyclerView>(R.id.rif_business_fragment_comment_list) }

    private val tvUnread by lazy { findViewById<TextView>(R.id.rif_business_fragment_comment_unread) }

    private val tvEntry by lazy { findViewById<TextView>(R.id.rif_business_fragment_comment_entry) }

    /**
     * Set only between onViewCreated and onDestroyView; while it is null, addComments returns
     * early and updates are dropped.
     */
    private var commentAdapter: CommentAdapter? = null

    /**
     * Counts rows that arrived while the list was scrolled away from its end; reaching the end or
     * tapping the tips resets it to 0.
     */
    private var unreadCount = 0

    abstract fun createCommentAdapter(): CommentAdapter

    /**
     * The Boolean value is ignored in all four observers; each emission is only a signal to
     * dequeue or convert.
     */
    private val unresolvedObserver = Observer<Boolean> { vmComment.convertUnsolvedComments() }

    /**
     * A null dequeue means nothing is pending; a batch is appended through addComments.
     */
    private val resolvedObserver = Observer<Boolean> { vmComment.dequeueSolvedComments()?.let { addComments(it) } }

    private val cachedObserver = Observer<Boolean> { vmComment.dequeueCachedComments()?.let { addComments(it) } }

    private val updatedObserver = Observer<Boolean> {
        vmComment.dequeueUpdatedComments()?.forEach { commentAdapter?.notifyCommentChanged(it) }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val adapter = createCommentAdapter()
        commentAdapter = adapter
        rvComment?.apply {
            // With stackFromEnd, a short list sits against the bottom, next to the entry, instead
            // of the top.
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Any scroll that leaves no content below clears the tips. For example, after
                    // 5 unread the user drags down to the end, and the tips go to 0 and are
                    // hidden.
                    if (isAtEnd()) updateUnread(0)
                }
            })
        }
        tvUnread?.apply {
            setBackgroundResource(ResourceManager.require(CommentResource::class.java).unreadTipsBackgroundDrawable)
            setOnClickListener { scrollToEnd() }
        }
        tvEntry?.setOnClickListener { openCommentInput(null) }
        vmComment.onCreate()
        // The resolver is registered before the observers attach, since LiveData can deliver its
        // current value as soon as the owner is active.
        vmComment.registerCommentResolver(resolver)
        vmComment.notifyUnresolvedReceived.observe(viewLifecycleOwner, unresolvedObserver)
        vmComment.notifyResolvedReceived.observe(viewLifecycleOwner, resolvedObserver)
        vmComment.notifyCachedReceived.observe(viewLifecycleOwner, cachedObserver)
        vmComment.notifyResolvedUpdated.observe(viewLifecycleOwner, updatedObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This is the same resolver instance registered in onViewCreated, because resolver is a
        // single val.
        vmComment.unregisterCommentResolver(resolver)
        rvComment?.adapter = null
        commentAdapter = null
    }

    private fun addComments(list: List<CommentBean>) {
        val adapter = commentAdapter ?: return
        // Read before the rows go in: a list that showed its end follows the new rows.
        val follow = isAtEnd()
        adapter.addComments(list)
        if (follow) {
            scrollToEnd()
        } else {
            // Example: with 3 unread and a batch of 4 arriving while scrolled up, the tips show 7.
            updateUnread(unreadCount + list.size)
        }
    }

    /**
     * The list counts as at its end when nothing is left to scroll downward; a missing list also
     * counts, since null != true.
     */
    private fun isAtEnd(): Boolean = rvComment?.canScrollVertically(1) != true

    private fun scrollToEnd() {
        // A negative index, from no adapter or an empty list, skips the scroll, but the tips are
        // still cleared.
        val last = commentAdapter?.lastIndex ?: -1
        if (last >= 0) rvComment?.scrollToPosition(last)
        updateUnread(0)
    }

    private fun updateUnread(count: Int) {
        unreadCount = count
        tvUnread?.apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            // The text is formatted even when count is 0 and the view is hidden.
            text = getString(R.string.rif_business_comment_unread_tips, count)
        }
    }

    /** Opens the comment input, with "@name" filled in when [remindUser] is given. */
    private fun openCommentInput(remindUser: CommentUserInfo?) {
        vmComment.reportOnClickSendEntry()
        CommentInputFragment.show(fragment, null, remindUser?.name, object : InputFragment.InputListener {
            override fun onResult(result: InputOut) {
                if (result.content.isNotBlank()) {
                    // Blank input sends nothing; without a remind user the uid sent is 0L.
                    vmComment.sendComment(result.content, remindUser?.uid ?: 0L)
                }
            }
        })
    }

    override fun onClickAvatar(userInfo: CommentUserInfo) {
        vmComment.reportOnClickAvatar()
        vmInfoCard.openInfoCard(activity, targetUid = userInfo.uid, targetPlatformId = userInfo.platformId)
    }

    override fun onDoubleClickAvatar(userInfo: CommentUserInfo): Boolean = false

    override fun onClickNick(userInfo: CommentUserInfo) {
        vmComment.reportOnClickNickname()
        openCommentInput(userInfo)
    }

    override fun onDoubleClickNick(userInfo: CommentUserInfo) {
    }

    override fun onClickMedal(view: View, medalInfo: MedalInfo?, userInfo: CommentUserInfo) {
        // A medal tap is only logged here.
        Logger.info(logTag, "[onClickMedal] $medalInfo")
    }

    override fun onLongClickContent(view: View, content: String, userInfo: CommentUserInfo): Boolean = false
}
