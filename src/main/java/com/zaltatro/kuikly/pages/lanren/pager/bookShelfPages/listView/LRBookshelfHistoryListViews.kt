/*
 * Builds two history lists, one of books and programmes and one of books read. Each is a
 * full-page-width column with a grey centred message while its list is empty and one row per item
 * via vfor. Both read an observable editing flag at tap time: while it is true, a tap flips the
 * row's selected field in place, and the mark beside the row reads that field. Only the resource
 * list reports the new count of selected rows, by counting the whole list after each flip; the
 * read list reports nothing and does nothing on a tap outside editing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfReadModel
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfResourceModel

class BookshelfResourceListAttr : ComposeAttr() {
    /**
     * Starts as an empty ObservableList and can be replaced by the parent; vfor below reads it
     * through a lambda rather than a fixed reference.
     */
    var resources: ObservableList<LRBookshelfResourceModel> by observable(ObservableList())
    /** While editing, a tap selects a row instead of opening it. */
    var editing by observable(false)
    var emptyText by observable("")
}

/** A tap that changed the selection while editing: [onSelectedChanged] gets how many are selected. */
class LRBookshelfResourceListViewEvent : ComposeEvent() {
    /**
     * Defaults to a no-op, so rows can still be selected when a parent never registers a handler.
     */
    internal var selectedChangedHandler: (Int) -> Unit = {}

    fun onSelectedChanged(handler: (Int) -> Unit) {
        selectedChangedHandler = handler
    }
}

/**
 * A bookshelf list of books and programmes: a row each (its name, and "已完结" when it has
 * ended); a tap opens its detail page, or selects it while editing. Shows [emptyText] when empty.
 */
class LRBookshelfResourceListView : LRBaseComposeView<BookshelfResourceListAttr, LRBookshelfResourceListViewEvent>() {
    override fun createAttr() = BookshelfResourceListAttr()
    override fun createEvent() = LRBookshelfResourceListViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr { width(ctx.pagerData.pageViewWidth) }
            // The message sits above the list in the same column, and the list still takes the
            // rest of the height with flex 1.
            emptyText({ ctx.attr.resources.isEmpty() }) { ctx.attr.emptyText }
            List {
                attr { flex(1f) }
                vfor({ ctx.attr.resources }) { res ->
                    View {
                        attr {
                            flexDirectionRow()
                            alignItemsCenter()
                            padding(12f, 16f, 12f, 16f)
                        }
                        event {
                            click {
                                if (ctx.attr.editing) {
                                    res.res_selected = !res.res_selected
                                    // Counts across the whole list after the flip: with two rows
                                    // already selected, tapping a third gives 3, and tapping a
                                    // selected row gives one less.
                                    ctx.event.selectedChangedHandler(ctx.attr.resources.count { it.res_selected })
                                } else {
                                    // Any type other than PROGRAMME opens the book detail page,
                                    // with the resource id as the argument.
                                    val pt = if (res.res_type == BaseEntityType.PROGRAMME) PT.PROGRAM_DETAIL else PT.BOOK_DETAIL
                                    LRRouter.navigate(ctx.pageContext(), pt, res.res_id)
                                }
                            }
                        }
                        vif({ ctx.attr.editing }) {
                            // The mark exists only while editing; rows keep their selected value
                            // when editing ends.
                            Text { attr { marginRight(12f); text(if (res.res_selected) "●" else "○") } }
                        }
                        Text {
                            attr {
                                flex(1f)
                                fontSize(15f)
                                color(Color(0xFF222222))
                                text(res.res_name)
                            }
                        }
                        vif({ res.res_end }) {
                            Text { attr { fontSize(12f); color(Color(0xFF999999)); text("已完结") } }
                        }
                    }
                }
            }
        }
    }
}

class LRBookshelfReadListViewAttr : ComposeAttr() {
    var readList: ObservableList<LRBookshelfReadModel> by observable(ObservableList())
    /** While editing, a tap selects a row. */
    var editing by observable(false)
    var emptyText by observable("")
}

/** A bookshelf list of books read: a row each, selected by a tap while editing. */
class LRBookshelfReadListView : LRBaseComposeView<LRBookshelfReadListViewAttr, ComposeEvent>() {
    override fun createAttr() = LRBookshelfReadListViewAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr { width(ctx.pagerData.pageViewWidth) }
            emptyText({ ctx.attr.readList.isEmpty() }) { ctx.attr.emptyText }
            List {
                attr { flex(1f) }
                vfor({ ctx.attr.readList }) { book ->
                    View {
                        attr {
                            flexDirectionRow()
                            padding(12f, 16f, 12f, 16f)
                        }
                        event {
                            // Outside editing a tap here has no effect, unlike the resource list,
                            // which navigates.
                            click { if (ctx.attr.editing) book.read_selected = !book.read_selected }
                        }
                        vif({ ctx.attr.editing }) {
                            Text { attr { marginRight(12f); text(if (book.read_selected) "●" else "○") } }
                        }
                        Text {
                            attr {
                                fontSize(15f)
                                color(Color(0xFF222222))
                                text(book.read_name)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adds the view as a child of this container and runs init on it to set its attr and event; the
 * read-list builder below works the same way.
 */
fun ViewContainer<*, *>.LRBookshelfResourceList(init: LRBookshelfResourceListView.() -> Unit) =
    addChild(LRBookshelfResourceListView(), init)

fun ViewContainer<*, *>.LRBookshelfReadList(init: LRBookshelfReadListView.() -> Unit) =
    addChild(LRBookshelfReadListView(), init)

/** The grey message a history list shows in its middle while [isEmpty] holds. */
private fun ViewContainer<*, *>.emptyText(isEmpty: () -> Boolean, text: () -> String) {
    // Private to this file and shared by both lists; text is a lambda read inside the attr block
    // rather than a fixed string.
    vif(isEmpty) {
        Text {
            attr {
                marginTop(120f)
                alignSelfCenter()
                fontSize(14f)
                color(Color(0xFF999999))
                text(text())
            }
        }
    }
}
