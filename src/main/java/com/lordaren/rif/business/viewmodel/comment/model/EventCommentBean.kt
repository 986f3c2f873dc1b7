/*
 * Event comment whose content is rich text. Nodes are edited in originRtfData, while
 * getOrSetCachedRtfData keeps one rendered RtfData. Text nodes without their own colour take the
 * bean's content colour when added. reset empties both sets of data, so a reused bean starts
 * blank.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.model.RtfNode
import com.lordaren.rif.widget.rtf.model.TextNode

class EventCommentBean : CommentBean(CommentType.EVENT), CommentRtfEx<EventCommentBean> {

    override val originRtfData = RtfData()

    private var cachedRtfData: RtfData? = null

    /**
     * On the first call, cachedRtfData is null, so producer runs and the flag is cleared. A second
     * call returns the same object without running producer. After invalidate sets isInvalidated,
     * the next call runs producer again.
     */
    override fun getOrSetCachedRtfData(producer: () -> RtfData): RtfData? {
        return if (cachedRtfData == null || isInvalidated) {
            cachedRtfData = producer()
            isInvalidated = false
            cachedRtfData
        } else {
            cachedRtfData
        }
    }

    /**
     * Event content always uses the special colour. The nickname uses it only when the user is the
     * anchor.
     */
    override val defaultContentColorResId: Int get() {
        return R.color.rif_business_comment_item_text_special
    }

    override val defaultNicknameColorResId: Int get() {
        return if (commentUserInfo.isAnchor)
            R.color.rif_business_comment_item_text_special
        else
            R.color.rif_business_comment_item_text_default
    }

    override fun reset() {
        super.reset()
        originRtfData.clear()
        // The old cached data is cleared before the reference is dropped.
        cachedRtfData?.clear()
        cachedRtfData = null
    }

    /**
     * The colour is applied at insertion, using contentColorResId as it is at that moment. Text
     * nodes that already set a colour keep it.
     */
    override fun append(node: RtfNode): EventCommentBean {
        (node as? TextNode)?.also { textNode ->
            if (!textNode.hasSetColor) {
                textNode.setColorResId(contentColorResId)
            }
        }
        originRtfData.append(node)
        return this
    }

    override fun insertAtFirst(node: RtfNode): EventCommentBean {
        (node as? TextNode)?.also { textNode ->
            if (!textNode.hasSetColor) {
                textNode.setColorResId(contentColorResId)
            }
        }
        originRtfData.insertAtFirst(node)
        return this
    }

    override fun remove(node: RtfNode): EventCommentBean {
        originRtfData.remove(node)
        return this
    }

    override fun remove(uuid: String): EventCommentBean {
        originRtfData.remove(uuid)
        return this
    }
}
