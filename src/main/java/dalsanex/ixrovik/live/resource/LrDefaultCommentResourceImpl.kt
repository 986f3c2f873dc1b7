/*
 * Implements CommentResource on BaseResourceImpl and supplies the background drawable for the
 * unread tips view; the class is open, so subclasses can replace it.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.comment.CommentResource
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

open class LrDefaultCommentResourceImpl(val context: Context) :
    BaseResourceImpl<CommentResource>(), CommentResource {

    override val unreadTipsBackgroundDrawable: Int
        get() {
        return R.drawable.lr_rif_business_comment_unread_view_bg
    }

}
