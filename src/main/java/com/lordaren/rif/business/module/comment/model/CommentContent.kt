/*
 * Holds a comment's text and an optional long-click callback taking the View and a possibly null
 * Fragment; setting the callback re-enables long clicks and returns the same instance for
 * chaining.
 */
package com.lordaren.rif.business.module.comment.model

import android.view.View
import androidx.fragment.app.Fragment

class CommentContent {
    var content: String? = null

    /* * * * * * * * * * * * * * *
     * Content Layout Settings  *
     * * * * * * * * * * * * * */

    var isContentLongClickable = true
    var contentLongClickEvent: ((view: View, fragment: Fragment?) -> Boolean)? = null
        private set

    fun setContentOnLongClickEvent(event: ((view: View, fragment: Fragment?) -> Boolean)): CommentContent {
        contentLongClickEvent = event
        isContentLongClickable = true
        return this
    }
}
