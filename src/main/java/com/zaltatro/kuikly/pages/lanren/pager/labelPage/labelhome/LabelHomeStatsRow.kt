/*
 * Builds the label home header into a given DivView. It adds an avatar image, then a container
 * holding a text and an inner view that shows either a label view or a gray loading spinner. Below
 * that come a summary of follower and resource counts and an optional label text. Every value is
 * read from the page's read and call accessors, and the attribute, event and condition pieces come
 * from helpers that take the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.Scale
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.ActivityIndicator
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.colorOf

internal class LabelHomeStatsRow(private val page: LabelHomePage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(statsRowAttr)
        view.Image(statsAvatarAttr)
        view.View {
            attr(statsContainerAttr)
            // The container text is computed once from the page and handed to Text before the
            // inner view is built.
            val defaultText = statsContainerText(page)
            Text(defaultText)
            View {
                attr(statsInnerAttr(page))
                event(statsInnerEvent(page))
                // When statsInnerVif(page) is false, the velse branch below shows a spinner
                // instead of the label view.
                vif(statsInnerVif(page)) {
                    View {
                        attr(labelViewAttr)
                        // The extra block is added only under labelViewCondition(page), but the
                        // label Text after it is always added in this branch.
                        vif(labelViewCondition(page), labelViewBlock)
                        Text {
                            attr(labelTextAttr(page))
                        }
                    }
                }
                velse {
                    ActivityIndicator {
                        attr {
                            isGrayStyle(true)
                            // Shrinks the gray spinner to 70% of its size on both axes.
                            transform(Scale(0.7f, 0.7f))
                        }
                    }
                }
            }
        }

        // Follower count and resource count summary
        view.Text {
            attr {
                margin(top = 15f, left = 12f, right = 12f)
                text(buildString {
                    // The two counts use separate page formatters. A null label detail or count is
                    // formatted as 0 resources.
                    append(page.callFormatNumber(page.readFollowCount()))
                    append("人关注 | ")
                    append(page.callFormatCount(page.readLabelDetail()?.count ?: 0))
                    append("个资源")
                })
                color(Color.colorOf("#666666"))
            }
        }

        // Shown only when the label text is non-empty
        view.vif({
            // This gives null, not false, when the detail or its label is missing, and false for
            // an empty label.
            page.readLabelDetail()?.label?.let { it.length > 0 }
        }) {
            Text {
                attr {
                    margin(top = 15f, left = 12f, right = 12f)
                    // If the detail is null at this point, no text is set.
                    page.readLabelDetail()?.let {
                        text(it.label)
                    }
                    color(Color.colorOf("#666666"))
                }
            }
        }
    }

}
