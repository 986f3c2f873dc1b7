package com.lordaren.rif.business.module.comment

import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.module.comment.model.ICommentResolver
import com.lordaren.rif.framework.module.ListenableModule

/**
 * 评论模块
 */
interface ICommentModule : ListenableModule<CommentListener> {

    /**
     * 获取当前仍缓存的所有评论
     */
    fun dequeueCachedComments(): List<CommentBean>?

    /**
     * 获取当前所有已解析的评论并清空
     */
    fun dequeueSolvedComments(): List<CommentBean>?

    /**
     * 获取当前所有已更新的评论并清空
     */
    fun dequeueUpdatedComments(): List<CommentBean>?

    /**
     * 缓存需要被解析的comment
     */
    fun enqueueComment(data: CommentData)

    /**
     * 解析所有待解析的comment
     */
    fun convertUnsolvedComments()

    /**
     * 增加自定义的评论解析器
     */
    fun register(resolver: ICommentResolver)

    /**
     * 将自定义的评论解析器移出
     */
    fun unregister(resolver: ICommentResolver)

    /**
     * 更新已解析的comment
     */
    fun updateComment(bean: CommentBean)
}
