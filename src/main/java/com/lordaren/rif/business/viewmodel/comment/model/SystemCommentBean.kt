/*
 * Models a system-notice comment whose rich text is built from RtfNode entries in originRtfData,
 * with a rendered RtfData cached separately. Nodes enter through append and insertAtFirst, which
 * color uncolored TextNodes first. getOrSetCachedRtfData rebuilds the cache from a caller-supplied
 * producer only when the cache is missing or the inherited isInvalidated flag is set, and reset
 * empties both. The text itself comes from either a string resource or a raw CharSequence.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import android.content.Context
import androidx.annotation.StringRes
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.model.RtfNode
import com.lordaren.rif.widget.rtf.model.TextNode

/**
 * 属于系统通知类型
 */
class SystemCommentBean() : CommentBean(2), CommentRtfEx<SystemCommentBean> {

    constructor(content: CharSequence?) : this() {
        this.content = content
    }

    constructor(@StringRes contentResId: Int) : this() {
        this.contentResId = contentResId
    }

    override val originRtfData: RtfData = RtfData()
    private var cachedRtfData: RtfData? = null
    var content: CharSequence? = null
    var contentResId: Int = 0

    /**
     * A nonzero contentResId wins over content; with contentResId 0 the stored CharSequence,
     * possibly null, is returned.
     */
    fun getContent(ctx: Context) = if (contentResId != 0) ctx.getString(contentResId) else content

    override val defaultNicknameColorResId: Int get() = R.color.rif_business_comment_item_text_default

    override val defaultContentColorResId: Int get() = R.color.rif_business_comment_item_text_default

    // region Rtf
    override fun getOrSetCachedRtfData(producer: () -> RtfData): RtfData? {
        // The producer runs only here, and the mutators below do not set isInvalidated themselves,
        // so node changes reach the cache only after an invalidation or a reset.
        if (cachedRtfData == null || isInvalidated) {
            cachedRtfData = producer.invoke()
            isInvalidated = false
        }
        return cachedRtfData
    }


    override fun append(node: RtfNode): SystemCommentBean {
        if (node is TextNode && !node.hasSetColor) {
            node.setColorResId(contentColorResId)
        }
        originRtfData.append(node)
        return this
    }

    override fun insertAtFirst(node: RtfNode): SystemCommentBean {
        if (node is TextNode && !node.hasSetColor) {
            node.setColorResId(contentColorResId)
        }
        originRtfData.insertAtFirst(node)
        return this
    }

    override fun remove(node: RtfNode): SystemCommentBean {
        originRtfData.remove(node)
        return this
    }

    override fun remove(uuid: String): SystemCommentBean {
        originRtfData.remove(uuid)
        return this
    }

    // endregion
    override fun reset() {
        super.reset()
        originRtfData.clear()
        // The cached object is emptied before it is dropped, so any holder of that same RtfData
        // sees it cleared, and the next getOrSetCachedRtfData call builds a new one.
        cachedRtfData?.clear()
        cachedRtfData = null
    }
}
