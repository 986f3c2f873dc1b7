/*
 * Callbacks that a listener registers to hear about unsolved, cached and solved comment events.
 */
package com.lordaren.rif.business.module.comment

import com.lordaren.rif.framework.module.ModuleListener

interface CommentListener : ModuleListener {

    fun onUnsolvedCommentReceived()

    fun onCacheCommentsReceived()

    fun onSolvedCommentsReceived()

    fun onSolvedCommentsUpdated()
}
