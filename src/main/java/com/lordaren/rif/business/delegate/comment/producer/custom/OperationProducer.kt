/*
 * Turns room messages into comment beans for message type 50, sending each message to one of five
 * handlers registered under keys 1, 2, 4, 5 and 6. Key 1 builds a follow prompt, 6 builds a share
 * prompt, and 2, 4 and 5 build system notices from admin, ban-talk and kick-out payloads. Every
 * handler reads its ViewModels from the fragment through the file-private viewModel helper. The
 * follow and share beans get an appended icon node, and their callbacks remove that node and call
 * invalidate with CommentViewModel once the anchor is followed or the share succeeds.
 */
package com.lordaren.rif.business.delegate.comment.producer.custom

import android.util.Size
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.comment.producer.BaseCommentProducer
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.CommentViewModel
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.business.viewmodel.comment.model.SystemCommentBean
import com.lordaren.rif.business.viewmodel.comment.model.invalidate
import com.lordaren.rif.business.viewmodel.share.ShareViewModel
import com.lordaren.rif.common.struct.DisposableObserver
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.module.concern.model.ConcernEvent
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.concern.ConcernViewModel
import com.lordaren.rif.widget.rtf.model.ImageNode
import com.lordaren.rif.widget.rtf.model.TextNode
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import proto_across_right_operation.AdminIM
import proto_across_right_operation.BanTalkIM
import proto_across_right_operation.KickoutIM

/**
 * 从直播间 Fragment 获取 ViewModel，Fragment 不是 LiveRoomFragment 时抛出异常
 */
private inline fun <reified T : BaseViewModel> Fragment?.viewModel(): T {
    // A null receiver, or any fragment other than LiveRoomFragment, throws
    // IllegalArgumentException, so the fragments passed to the callbacks must be the live room
    // fragment.
    if (this !is LiveRoomFragment) {
        throw IllegalArgumentException("Fragment $this is not an instance of LiveRoomFragment")
    }
    return ViewModelFactory.getViewModel(T::class.java, this, this)
}

class OperationProducer(fragment: LiveRoomFragment) : BaseCommentProducer(fragment) {

    /**
     * 关注图标尺寸
     */
    private val commentConcernIconSize: Size by lazy {
        // The lazy delegate defers the DisplayUtils call until the first icon is built, and then
        // reuses the result.
        DisplayUtils.getSize(30f, 16f)
    }

    /**
     * 分享图标尺寸
     */
    private val commentShareIconSize: Size by lazy {
        DisplayUtils.getSize(30f, 16f)
    }

    /**
     * Returns null when there is no roomMsg. Otherwise it returns an EventCommentBean with the
     * message text, and adds the follow icon only for a viewer who has not followed the anchor and
     * is not the acting user.
     */
    private fun handleImConcern(data: CommentData): CommentBean? {
        val roomMsg = data.roomMsg ?: return null

        val concernViewModel = getFragment().viewModel<ConcernViewModel>()
        val commentViewModel = getFragment().viewModel<CommentViewModel>()

        val bean = EventCommentBean()
        // data.roomMsg is the same non-null value already checked into roomMsg.
        bean.parse(data.roomMsg)

        val actUser = roomMsg.stActUser
        // Identity 1 is set only when the actor's lUid equals anchorUid. A null actUser leaves the
        // parsed identity unchanged.
        if (actUser != null && actUser.lUid == commentViewModel.anchorUid) {
            bean.commentUserInfo.identity = 1
        }

        bean.append(TextNode(roomMsg.strText))

        //如果是主播端 或 已经关注过 或 自己 则不显示关注提示
        if (commentViewModel.isAnchor
            || concernViewModel.hasConcernedAnchor()//已关注主播
            || roomMsg.stActUser?.lUid == commentViewModel.uid
        ) return bean//再返回消息文本

        //若是观众端 未关注时 在消息后方是展示关注的图标
        val icon = ImageNode(R.drawable.rif_business_comment_item_operation_concern)
            .setSize(commentConcernIconSize)
        bean.append(icon)
        // The uuid is kept so the start callback can remove the icon by id, because that callback
        // receives no node. The click callback receives the node directly.
        val btnNodeId = icon.uuid

        //图标需要添加点击事件 完成关注
        icon.setOnClickEvent { _, f, n ->
            //未关注时点击-关注主播-关注成功后删除本条评论
            val concernViewModel = f.viewModel<ConcernViewModel>()
            val commentViewModel = f.viewModel<CommentViewModel>()
            //已关注不继续下面的操作
            if (concernViewModel.hasConcernedAnchor()) {
                // If the anchor is already followed, the click only removes the icon. Otherwise it
                // requests follow state true, and the icon is removed later by the
                // onConcernStateChanged observer set up in the start callback.
                bean.remove(n).invalidate(commentViewModel)
            } else {
                concernViewModel.updateAnchorConcernState(
                    true,
                    {
                        //关注成功后上报
                        commentViewModel.reportOnFollowSuccessful()
                    })
            }
            // This report runs on every click, whether or not the anchor was already followed.
            commentViewModel.reportOnClickConcernComment()
        }
        //万一已经是关注状态 不显示关注图标
        bean.setOnStartEvent {
            val concern = it.viewModel<ConcernViewModel>()
            val commentViewModel = it.viewModel<CommentViewModel>()
            if (concern.hasConcernedAnchor()) {
                //已关注不继续下面的操作
                bean.remove(btnNodeId).invalidate(commentViewModel)
            } else {
                // The observer ignores events that are not followed. On the first followed event
                // it removes the icon and disposes itself, so the removal runs at most once. It is
                // tied to viewLifecycleOwner.
                object : DisposableObserver<ConcernEvent>(concern.onConcernStateChanged) {
                    override fun onChanged(event: ConcernEvent) {
                        //已关注后删除此图标 不再显示
                        if (event.isConcerned) {
                            bean.remove(btnNodeId).invalidate(commentViewModel)
                            dispose()
                        }
                    }
                }.observe(it.viewLifecycleOwner)
            }
        }
        return bean
    }

    /**
     * Returns null unless extObj is a KickoutIM. The kicked user sees strMsgToKicked and everyone
     * else sees strMsgToAllUser. The value named uid holds that text.
     */
    private fun handleImKickOut(data: CommentData): CommentBean? {
        val extObj = data.extObj as? KickoutIM ?: return null
        val uid = if (getFragment().viewModel<CommentViewModel>().uid == extObj.lKickedUser) {
            //踢人给被踢人发的消息
            extObj.strMsgToKicked
        } else {
            //告诉其余人被踢的消息
            extObj.strMsgToAllUser
        }
        return SystemCommentBean(uid)
    }

    private fun handleImManager(data: CommentData): CommentBean? {
        val extObj = data.extObj as? AdminIM ?: return null
        // Every viewer gets the same admin notice text.
        return SystemCommentBean(extObj.strMsgToAllUser)
    }

    private fun handleImMute(data: CommentData): CommentBean? {
        val extObj = data.extObj as? BanTalkIM ?: return null
        // This follows the same choice as kick-out: strMsgToBaned when the current uid equals
        // lBanedUser, otherwise strMsgToAllUser.
        val uid = if (getFragment().viewModel<CommentViewModel>().uid == extObj.lBanedUser) {
            //发给被禁言者的消息
            extObj.strMsgToBaned
        } else {
            //其他
            extObj.strMsgToAllUser
        }
        return SystemCommentBean(uid)
    }

    /**
     * Unlike the follow prompt, the share icon is always appended, with no check on the viewer. It
     * is removed only on a successful share, so a failed share leaves it clickable.
     */
    private fun handleImShare(data: CommentData): CommentBean? {
        val roomMsg = data.roomMsg ?: return null

        val commentViewModel = getFragment().viewModel<CommentViewModel>()

        val bean = EventCommentBean()
        bean.parse(data.roomMsg)

        val actUser = roomMsg.stActUser
        if (actUser != null && actUser.lUid == commentViewModel.anchorUid) {
            bean.commentUserInfo.identity = 1
        }

        val message = roomMsg.strText

        bean.append(TextNode(message))

        // 添加分享图标
        val icon = ImageNode(R.drawable.rif_business_comment_item_operation_share)
            .setSize(commentShareIconSize)
        bean.append(icon)

        icon.setOnClickEvent { _, f, node ->
            val concernViewModel = f.viewModel<ShareViewModel>()
            val commentViewModel = f.viewModel<CommentViewModel>()

            concernViewModel.share(f.requireContext()) {
                if (it.isSuccess) {//分享成功后从评论删除
                    bean.remove(node).invalidate(commentViewModel)
                }
            }
        }
        return bean
    }

    /**
     * Each handler is registered under its own key, so one message type 50 producer covers five
     * kinds of operation message.
     */
    override fun onRegister() {
        register(this::handleImConcern, 1)
        register(this::handleImManager, 2)
        register(this::handleImMute, 4)
        register(this::handleImKickOut, 5)
        register(this::handleImShare, 6)
    }

    /**
     * A new array holding only 50 is built on each access.
     */
    override val messageTypes: IntArray
        get() = intArrayOf(50)
}
