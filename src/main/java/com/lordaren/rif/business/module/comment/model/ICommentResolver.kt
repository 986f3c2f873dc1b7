/*
 * Lets a lambda turn a list of CommentData into a list of CommentBean.
 */
package com.lordaren.rif.business.module.comment.model

fun interface ICommentResolver {
    fun resolveComment(dataList: List<CommentData>): List<CommentBean>
}
