/*
 * Builds the page body for a condition branch: an outer scrolling list holds a header view and a
 * hover block. The hover block nests an inner list with its own header, tabs and a paged list.
 * Helper functions that take the page handle the ref, attr and event setup at each level.
 * mainListHeight is passed to the outer list, the inner list and the paged list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.views.Hover
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.Tabs
import com.tencent.kuikly.core.views.View

internal class UserHomePageBodyElse(private val page: UserHomePage, private val mainListHeight: Float) :
    kotlin.Function1<ConditionView, kotlin.Unit> {
    override fun invoke(conditionView: ConditionView) {
        conditionView.`List`{
            // listRef gets the new outer list along with the page, and innerListRef and pageRef
            // below do the same for their views.
            ref { listRef(it, page) }
            attr {
                listAttr(mainListHeight, page)
                
            }
            event {
                listEvent(page)
                
            }
            View {
                listDivContent(page)
            }
            Hover{
                attr {
                    hoverAttr()
                }
                `List` {
                    ref { innerListRef(it, page) }
                    attr {
                        innerListAttr(page, mainListHeight)
                    }
                    event {
                        innerListEvent(page)
                    }
                    View {
                        innerDivContent(page)
                    }
                    Tabs {
                        tabsContent(page)
                    }
                    PageList {
                        ref { pageRef(it, page) }
                        attr {
                            pageAttr(mainListHeight, page)
                        }
                        event {
                            pageEvent(page)
                        }
                        
                        // vfor takes its items from vforIndexBlock(page) and calls
                        // vforInlined(page, it) to build one child per item, so the paged list's
                        // children follow that item list.
                        vfor({ vforIndexBlock(page) }) { vforInlined(page, it) }
                    }
                }
            }
        }
    }
}
