/*
 * Node-side versions of the CommentRtfEx edit methods. Each adds the node to or removes it from
 * the given bean, then returns the node with its concrete type kept, so it can still be configured
 * in a chain.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import com.lordaren.rif.widget.rtf.model.RtfNode

fun <N : RtfNode> N.appendTo(bean: CommentRtfEx<*>): N {
    bean.append(this)
    return this
}

fun <N : RtfNode> N.insertAtFirstTo(bean: CommentRtfEx<*>): N {
    bean.insertAtFirst(this)
    return this
}


fun <N : RtfNode> N.removeFrom(bean: CommentRtfEx<*>): N {
    bean.remove(this)
    return this
}
