/*
 * Adds one container 50 high to the given condition view, with its content centered on both axes
 * and a single size-14, weight-400 text colored through themedColor.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.themedColor

/**
 * This singleton holds no state, so every call builds a fresh identical row inside whichever
 * condition view is passed in.
 */
internal object LoadingPlaceholder : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.View {
            attr {
                height(50f)
                allCenter()
            }
            this.Text {
                attr {
                    text("")
                    fontSize(14f)
                    fontWeight400()
                    color(Color.themedColor("", ""))
                }
            }
        }
    }
}
