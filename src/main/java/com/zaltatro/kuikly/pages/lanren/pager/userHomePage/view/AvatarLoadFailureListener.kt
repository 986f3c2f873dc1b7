/*
 * Clears the recorded avatar source on a failed load, so the next attribute pass shows the
 * placeholder again.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.LoadFailureParams
import kotlin.jvm.internal.Ref

internal class AvatarLoadFailureListener(private val loadSuccessAvatar: Ref.ObjectRef<String>) : (LoadFailureParams) -> Unit {
    override fun invoke(it: LoadFailureParams) {
        loadSuccessAvatar.element = ""
    }

}
