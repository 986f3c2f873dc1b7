/*
 * Draws a folder card's row of work covers. The attribute object holds the works as JSON objects,
 * along with the card's collection, folder, position and trace values. The view lays the covers
 * out in a fixed-height row, one per entity, and each cover opens its work's detail page on tap.
 * Pages add the view through the FoldersEntity builder function.
 */
package unnamed

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image

/** The works of a folder card (folder [folderId] of a collection), and where the card stands. */
class FoldersEntityAttr : ComposeAttr() {
    val entities by observableList<JSONObject>()
    var collectionName by observable("")
    var collectionTypes by observable(0)
    var folderName by observable("")
    var folderId by observable(0L)
    var position by observable(0)
    var traceId by observable("")
}

/**
 * The covers of a folder's first works in a row on its card; a tapped cover opens that work's
 * detail page.
 */
class FoldersEntityView : ComposeView<FoldersEntityAttr, ComposeEvent>() {
    override fun createAttr() = FoldersEntityAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                height(120f)
            }
            // Because entities is an observable list, the row follows changes to it. Only covers
            // after the first get the 8 left margin, so the margin falls between covers; with
            // three works, the covers start at x 0, 98 and 196.
            vforIndex({ ctx.attr.entities }) { entity, index, _ ->
                Image {
                    attr {
                        size(90f, 120f)
                        if (index > 0) marginLeft(8f)
                        borderRadius(6f)
                        src(entity.optString("cover"))
                    }
                    event {
                        click {
                            // The work opened is the tapped entity's "id". The page context is
                            // looked up from this view at the time of each tap.
                            PageContextHelper.getPageContext(ctx).openPage(PT.BOOK_DETAIL, entity.optLong("id"))
                        }
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.FoldersEntity(init: FoldersEntityView.() -> Unit) {
    addChild(FoldersEntityView(), init)
}
