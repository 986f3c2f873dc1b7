/*
 * Stateless text builder that only applies the shared plus-sign attributes to its view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.TextView

internal object LabelListViewBody1_4_1_5_1_1_5_1_3_3_1 : Function1<TextView, Unit> {

    override fun invoke(view: TextView) {

        view.attr(LabelListViewBody1_4_1_5_1_1_5_1_3_3_1_1)
    }
}
