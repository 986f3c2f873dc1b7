/*
 * Renders one recommendation row for the lazy list. An outer container holds an image for the item
 * and a body. The body contains a text and a nested view with another text and a child view. The
 * styling and event come from shared helpers, and the image, texts and child view are derived from
 * the same RecommendEntity.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.directives.LazyLoopDirectivesView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Retain list item view.
 */
internal object RetainListItemView : (LazyLoopDirectivesView<RecommendEntity>, RecommendEntity, Int, Int) -> Unit {

    override fun invoke(
        self: LazyLoopDirectivesView<RecommendEntity>,
        item: RecommendEntity,
        index: Int,
        count: Int
    ) {
        with(self) {
            View {
                attr(retainItemAttr())
                // The event handler is attached to the outer row container rather than to any
                // inner view.
                event(retainItemEvent())

                Image(retainItemImage(item))

                View {
                    attr(retainItemBodyAttr())

                    Text(retainItemBodyText(item))

                    View {
                        attr(retainItemBodyViewAttr())

                        Text(retainItemBodyViewText(item))

                        View(retainItemBodyViewBody(item))
                    }
                }
            }
        }
    }
}
