/*
 * Models a user comment with the same rich-text handling as the system variant. Nodes go into
 * originRtfData, uncolored TextNodes get contentColorResId when they are inserted, and
 * getOrSetCachedRtfData rebuilds a cached RtfData when it is absent or when the inherited
 * isInvalidated flag is set. It differs in its color defaults: the nickname color depends on
 * whether the commenting user is the anchor.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.model.RtfNode
import com.lordaren.rif.widget.rtf.model.TextNode

/**
 * 属于用户评论类型
 */
class UserCommentBean : CommentBean(0), CommentRtfEx<UserCommentBean> {
    /**
     * Anchor users get the special nickname color; every other user gets the default one.
     */
    override val defaultNicknameColorResId: Int get() = if (commentUserInfo.isAnchor) {
        R.color.rif_business_comment_item_text_special
    } else {
        R.color.rif_business_comment_item_text_default
    }

    override val defaultContentColorResId: Int get() = R.color.rif_business_comment_item_text_highlight

    // region Rtf
    override val originRtfData: RtfData = RtfData()
    private var cachedRtfData: RtfData? = null
    override fun getOrSetCachedRtfData(producer: () -> RtfData): RtfData? {
        if (cachedRtfData == null || isInvalidated) {
            cachedRtfData = producer.invoke()
            isInvalidated = false
        }
        return cachedRtfData
    }


    override fun append(node: RtfNode): UserCommentBean {
        // A TextNode that already carries a color keeps it; only uncolored text takes the content
        // color, set at the moment the node is added.
        if (node is TextNode && !node.hasSetColor) {
            node.setColorResId(contentColorResId)
        }
        originRtfData.append(node)
        return this
    }

    override fun insertAtFirst(node: RtfNode): UserCommentBean {
        if (node is TextNode && !node.hasSetColor) {
            node.setColorResId(contentColorResId)
        }
        originRtfData.insertAtFirst(node)
        return this
    }

    override fun remove(node: RtfNode): UserCommentBean {
        originRtfData.remove(node)
        return this
    }

    override fun remove(uuid: String): UserCommentBean {
        originRtfData.remove(uuid)
        return this
    }

    // endregion
    override fun reset() {
        super.reset()
        originRtfData.clear()
        cachedRtfData?.clear()
        cachedRtfData = null
    }
}
