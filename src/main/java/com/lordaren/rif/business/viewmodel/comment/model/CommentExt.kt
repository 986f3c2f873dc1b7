/*
 * Helpers that tie comment models to their owners. offer enqueues CommentData into a possibly null
 * module, update forwards a bean to CommentViewModel.updateComment, and invalidate combines the
 * two steps below.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.CommentViewModel

/**
 * Setting isInvalidated makes EventCommentBean rebuild its cached rich text on the next
 * getOrSetCachedRtfData. A bean whose hasStarted is false is only flagged and sends no update.
 */
internal fun CommentBean.invalidate(vm: CommentViewModel) {
    isInvalidated = true
    if (this.hasStarted()) {
        this.update(vm)
    }
}

/**
 * 入队
 */
internal fun CommentData.offer(module: ICommentModule?) {
    module?.enqueueComment(this)
}

/**
 * 更新
 */
internal fun CommentBean.update(vm: CommentViewModel) {
    vm.updateComment(this)
}
