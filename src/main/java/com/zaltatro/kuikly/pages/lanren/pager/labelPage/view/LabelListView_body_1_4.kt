/*
 * Builds the scrolling list of the label list view with a pull-down Refresh, lazily created rows
 * and, while a condition holds, a FooterRefresh. When the footer reaches REFRESHING, a
 * runDelayed(500) block calls the nextLabel callback and then ends the footer's refresh through
 * view.footerRefreshRef.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.common.runDelayed
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.FooterRefresh
import com.tencent.kuikly.core.views.FooterRefreshState
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Refresh

internal class LabelListView_body_1_4(private val view: LabelListView): (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.List {
            attr(LabelListView_body_1_4_1_1)
            event(LabelListView_body_1_4_1_2)
            Refresh(LabelListView_body_1_4_1_3(view))
            // Rows are built lazily: the first object supplies the item source and itemCreator
            // builds each row from the same view.
            vforLazy(LabelListView_body_1_4_1_4(view), itemCreator = LabelListView_body_1_4_1_5(view))
            vif(LabelListView_body_1_4_1_6(view)) {
                FooterRefresh {
                    // The delayed block below reaches this footer only through
                    // view.footerRefreshRef, not through a local variable.
                    ref(LabelListView_body_1_4_1_7_1_1(view))
                    attr(LabelListView_body_1_4_1_7_1_2)
                    event {
                        refreshStateDidChange {
                            // Only REFRESHING triggers work; every other footer state is ignored.
                            when(it){
                                FooterRefreshState.REFRESHING -> {
                                    // Switch to the next label after a short delay, then close the footer refresh
                                    runDelayed(500){
                                        // Both calls use safe calls, so an unset nextLabel handler
                                        // is skipped without error.
                                        this@LabelListView_body_1_4.view.event.nextLabel?.invoke()
                                        // If footerRefreshRef or its view is null, endRefresh is
                                        // never called.
                                        this@LabelListView_body_1_4.view.footerRefreshRef?.view?.endRefresh()
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
