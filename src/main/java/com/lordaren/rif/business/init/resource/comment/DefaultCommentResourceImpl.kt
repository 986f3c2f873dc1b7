/*
 * Default CommentResource registered by ResourceRegistry, returning a fixed drawable ID. The class
 * is open, so subclasses can override the getter.
 */
package com.lordaren.rif.business.init.resource.comment

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

open class DefaultCommentResourceImpl(val context: Context) :
    BaseResourceImpl<CommentResource>(),
    CommentResource {

    override val unreadTipsBackgroundDrawable: Int
        get() = R.drawable.rif_business_comment_unread_view_bg
}
