/*
 * A builder function object for UserInfoVipPrivateView's body. It styles the container, adds a
 * first child, and then adds a second child whose contents switch between two builders according
 * to a condition read from the view. Each builder receives the view so it can read that view's
 * attr and helpers.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class UserInfoVipPrivateViewContent(private val view: UserInfoVipPrivateView) : Function1<DivView, Unit> {
    override fun invoke(params: DivView) {
        params.attr {
            containerAttr(this)
        }
        params.View {
            firstChildContent(this, view)
        }
        params.View {
            attr {
                secondChildAttr(this)
            }
            // The condition lambda is re-evaluated reactively, and vif/velse swap the second
            // child's content when its result changes.
            vif({
                secondChildCondition(view)
            }, {
                secondChildContent(this, view)
            })
            velse { secondChildElseContent(this, view) }
        }
    }
}
