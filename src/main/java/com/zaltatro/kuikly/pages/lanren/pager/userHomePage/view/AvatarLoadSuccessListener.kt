/*
 * Records the source of a successfully loaded avatar, letting the attribute pass skip the
 * placeholder while that cover stays unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.LoadSuccessParams
import kotlin.jvm.internal.Ref

internal class AvatarLoadSuccessListener(private val loadSuccessAvatar: Ref.ObjectRef<String>) : (LoadSuccessParams) -> Unit {
    override fun invoke(it: LoadSuccessParams) {
        loadSuccessAvatar.element = it.src
    }

}
