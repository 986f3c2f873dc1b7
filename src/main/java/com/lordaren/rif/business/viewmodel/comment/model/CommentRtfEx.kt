/*
 * Contract for comments built from rich text: the edit methods change originRtfData and return the
 * implementer for chaining, and getOrSetCachedRtfData supplies a cached rendering.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.model.RtfNode

interface CommentRtfEx<T> {

    /**
     * @see RtfData
     */
    val originRtfData: RtfData

    fun getOrSetCachedRtfData(producer: () -> RtfData): RtfData?

    fun append(node: RtfNode): T

    fun insertAtFirst(node: RtfNode): T

    fun remove(node: RtfNode): T

    fun remove(uuid: String): T
}
