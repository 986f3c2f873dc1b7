/*
 * Turns enter-room notices into an entrance bubble animation and, for the anchor, an entry in the
 * comment area. The view model registers itself with the enter-room notice module in onCreate and
 * unregisters in onCleared. Between those calls, onEnterRoomNoticeReceived drives enqueueAnim and
 * enqueueComment. All three modules are fetched through context.modules and may be null, in which
 * case the safe calls skip that step.
 */
package com.lordaren.rif.business.viewmodel.enterroomnotice

import com.lordaren.rif.business.delegate.anim.model.custom.EnterRoomBubblePM
import com.lordaren.rif.business.module.anim.IAnimModule
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.module.enterroomnotice.EnterRoomNoticeListener
import com.lordaren.rif.business.module.enterroomnotice.IEnterRoomNoticeModule
import com.lordaren.rif.business.viewmodel.anim.model.custom.EnterRoomAnimModel
import com.lordaren.rif.business.viewmodel.comment.model.offer
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import proto_im_webapp.RoomMsg
import proto_room.JoinRoomMsg

class EnterRoomNoticeViewModel(context: VMContext) : BaseViewModel(context), EnterRoomNoticeListener {

    companion object {
        private const val TAG = "EnterRoomNoticeViewModel"
    }

    private fun enqueueAnim(joinRoomMsg: JoinRoomMsg) {
        // 动画
        val pm = EnterRoomBubblePM()
        pm.msg = joinRoomMsg.strText
        // With no user info, nick and logo stay unset and lUid is null in the isMaster comparison
        // below.
        joinRoomMsg.stUserInfo?.let {
            pm.nick = it.strNick
            pm.logo = it.strAvatarUrl
        }
        val model: AnimModel = EnterRoomAnimModel(pm, null)
        // isMaster marks the animation as the current user's own entrance when the joining uid
        // equals the context uid.
        model.isMaster = joinRoomMsg.stUserInfo?.lUid == context.uid()
        getAnimModule()?.enqueue(model)
        // The exposure report is sent even when no anim module is available to show the bubble.
        reportOnExposeEnterRoomNotice()
    }

    private fun enqueueComment(roomMsg: RoomMsg, joinRoomMsg: JoinRoomMsg) {
        // 评论区
        CommentData.obtain(roomMsg, joinRoomMsg).offer(getCommentModule())
    }

    private fun reportOnExposeEnterRoomNotice() {
        StatisticsReporter.report(
            EventBuilder
                .page("main_interface_of_live")
                .module("entry_notice")
                .position(null)
                .action("exposure")
                .build(),
            this
        ).launch()
    }

    override fun onCleared() {
        super.onCleared()
        Logger.f(TAG, "onCleared")
        getEnterRoomNoticeModule()?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.f(TAG, "onCreate")
        getEnterRoomNoticeModule()?.addListener(this)
    }

    override fun onEnterRoomNoticeReceived(roomMsg: RoomMsg, joinRoomMsg: JoinRoomMsg?) {
        if (joinRoomMsg != null) {
            enqueueAnim(joinRoomMsg)
            // Only the anchor's view puts the join message in the comment list; other viewers see
            // just the animation.
            if (context.isAnchor()) {
                enqueueComment(roomMsg, joinRoomMsg)
            }
        } else {
            // A notice without a join message produces neither an animation nor a comment, only a
            // log line.
            Logger.f(TAG, "[onEnterRoomNoticeReceived] joinRoomMsg is null")
        }
    }

    private val enterRoomNoticeModuleLazy = context.modules(IEnterRoomNoticeModule::class.java)
    private fun getEnterRoomNoticeModule() = enterRoomNoticeModuleLazy.value

    private val animModuleLazy = context.modules(IAnimModule::class.java)
    private fun getAnimModule() = animModuleLazy.value

    private val commentModuleLazy = context.modules(ICommentModule::class.java)
    private fun getCommentModule() = commentModuleLazy.value
}
