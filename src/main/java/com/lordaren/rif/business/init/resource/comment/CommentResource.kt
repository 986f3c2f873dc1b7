/*
 * Resource contract exposing the drawable ID for the unread-tips background in comments.
 */
package com.lordaren.rif.business.init.resource.comment

import androidx.annotation.DrawableRes
import com.lordaren.rif.framework.core.resource.Resource

interface CommentResource : Resource {

    @get:DrawableRes
    val unreadTipsBackgroundDrawable: Int
}
