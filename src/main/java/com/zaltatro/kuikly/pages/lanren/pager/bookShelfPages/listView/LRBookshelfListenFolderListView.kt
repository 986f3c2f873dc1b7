/*
 * Shows the collect page's folders as a full-width list and routes taps. Outside editing, a tap
 * opens the folder's detail page by its id. In editing, a tap flips folder_selected only for
 * folders marked editable and then calls selectedChangedHandler with no count, so the listener
 * must work out the selection itself. The empty message waits for loading to be false, so an empty
 * list mid-load shows nothing. The file also holds two small builders that add list views to a
 * container.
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
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfListenFolder
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfListenFolderModel

class LRBookshelfListenFolderListViewAttr : ComposeAttr() {
    /**
     * Typed as the ILRBookshelfListenFolder interface; a row gets its text only from items that
     * are also LRBookshelfListenFolderModel.
     */
    var folders: ObservableList<ILRBookshelfListenFolder> by observable(ObservableList())
    /** While editing, a tap selects an editable folder instead of opening it. */
    var editing by observable(false)
    var loading by observable(false)
    var emptyText by observable("")
}

/** A tap that changed a folder's selection while editing. */
class LRBookshelfListenFolderListViewEvent : ComposeEvent() {
    /**
     * Public var with a no-op default; called once per selection flip, and never for taps on
     * non-editable folders or outside editing.
     */
    var selectedChangedHandler: () -> Unit = {}
}

/**
 * The collect page's list of listen folders: a row each (its title, the line under it and how many
 * resources it holds); a tap opens the folder, or selects it while editing when the user may edit
 * it. Shows [LRBookshelfListenFolderListViewAttr.emptyText] when empty after loading.
 */
class LRBookshelfListenFolderListView : LRBaseComposeView<LRBookshelfListenFolderListViewAttr, LRBookshelfListenFolderListViewEvent>() {
    override fun createAttr() = LRBookshelfListenFolderListViewAttr()
    override fun createEvent() = LRBookshelfListenFolderListViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr { width(ctx.pagerData.pageViewWidth) }
            // Both flags are read in the condition: with loading true and an empty list, the
            // message stays hidden until loading ends.
            vif({ !ctx.attr.loading && ctx.attr.folders.isEmpty() }) {
                Text {
                    attr {
                        marginTop(120f)
                        alignSelfCenter()
                        fontSize(14f)
                        color(Color(0xFF999999))
                        text(ctx.attr.emptyText)
                    }
                }
            }
            List {
                attr { flex(1f) }
                vfor({ ctx.attr.folders }) { folder ->
                    val model = folder as? LRBookshelfListenFolderModel
                    View {
                        attr {
                            flexDirectionRow()
                            alignItemsCenter()
                            padding(12f, 16f, 12f, 16f)
                        }
                        event {
                            click {
                                if (ctx.attr.editing) {
                                    if (folder.folder_editable) {
                                        folder.folder_selected = !folder.folder_selected
                                        ctx.event.selectedChangedHandler()
                                    }
                                } else {
                                    // Opens the detail page even for a non-editable folder; only
                                    // editing mode checks folder_editable.
                                    LRRouter.navigate(ctx.pageContext(), PT.LISTEN_FOLDER_DETAIL, folder.folder_id)
                                }
                            }
                        }
                        // Non-editable folders get no mark while editing, matching the click rule
                        // above that leaves them unselectable.
                        vif({ ctx.attr.editing && folder.folder_editable }) {
                            Text { attr { marginRight(12f); text(if (folder.folder_selected) "●" else "○") } }
                        }
                        View {
                            attr { flex(1f) }
                            Text {
                                attr {
                                    fontSize(15f)
                                    color(Color(0xFF222222))
                                    text(model?.title ?: "")
                                }
                            }
                            Text {
                                attr {
                                    fontSize(12f)
                                    color(Color(0xFF999999))
                                    text(model?.subtitle ?: "")
                                }
                            }
                        }
                        Text {
                            attr {
                                fontSize(12f)
                                color(Color(0xFF999999))
                                // Falls back to 0: a total of 12 shows "12个", and a missing model
                                // shows "0个".
                                text("${model?.total ?: 0}个")
                            }
                        }
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.LRBookshelfListenFolderList(init: LRBookshelfListenFolderListView.() -> Unit) =
    addChild(LRBookshelfListenFolderListView(), init)

/** Adds a bookshelf music list. */
object MusicListBuilder {
    // Adds a new LRBookshelfMusicListView to container and runs init on it.
    fun build(container: ViewContainer<*, *>, init: LRBookshelfMusicListView.() -> Unit) =
        container.addChild(LRBookshelfMusicListView(), init)
}
