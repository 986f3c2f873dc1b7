/*
 * Renders the bookshelf's music as a multi-column waterfall list, then adds trailing views, an
 * empty-state overlay and a loading overlay, all driven by the list, request and paging flags on
 * the attr. Each item reports exposure and clicks with one trace id and hands item actions back to
 * this view. Those actions either open the player through the bridge module with merged parameters
 * or update the selection count through the event handlers. Paging runs through the footer: its
 * refresh calls loadMore, which launches the event's load in a coroutine and then resets the
 * in-flight flag and footer state through requestFinished and updateFooter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic
import com.zaltatro.kuikly.pages.lanren.base.pageOf
import com.zaltatro.kuikly.pages.lanren.base.routeContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dt.LRPageId
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.itemView.LRBookShelfMusicView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.otherView.LRBookshelfListEmptyView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.otherView.LRBookshelfListFooterView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.otherView.LRBookshelfMusicEmptyView
import com.zaltatro.kuikly.pages.lanren.traceIdOf
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.WaterfallList
import theme.ThemeColors
import json.JsonCodec

class LRBookshelfMusicListView : LRBaseComposeView<LRBookshelfMusicListViewAttr, LRBookshelfMusicListViewEvent>() {
    /**
     * In-flight guard for loadMore, separate from attr.loading, which only drives the overlay; it
     * is set before the coroutine starts and cleared on both success and failure, so a second
     * footer refresh during a load is ignored.
     */
    private var loading by observable(false)
    /**
     * Filled by the footer's ref block; until then updateFooter's safe calls do nothing.
     */
    private var footerRef: ViewRef<LRFooterRefresh>? = null
    override fun createAttr(): LRBookshelfMusicListViewAttr = LRBookshelfMusicListViewAttr()

    override fun createEvent(): LRBookshelfMusicListViewEvent = LRBookshelfMusicListViewEvent()

    override fun viewDestroyed() {
        super.viewDestroyed()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
    }

    override fun body(): ViewBuilder {
        // Inside the child builders, this refers to the child's attr or event scope, so the list
        // is captured here to reach its attr, pagerData and private methods.
        val listView: LRBookshelfMusicListView = this

        return {
            WaterfallList {
                attr {
                    if (listView.pagerData.isAndroid) {
                        autoDarkEnable(false)
                    }
                    this.flex(1f)
                    this.marginLeft(15f)
                    this.marginRight(15f)
                    this.width(listView.pagerData.pageViewWidth)
                    // The list's content width excludes the 15f left and right margins, e.g. a 375
                    // page width gives 345.
                    this.listWidth(listView.pagerData.pageViewWidth - 15f * 2)
                    this.columnCount(listView.attr.column)
                    this.itemSpacing(listView.attr.itemSpacing)
                    this.lineSpacing(listView.attr.lineSpacing)
                    this.firstContentLoadMaxIndex(12)
                    // Items are preloaded one full device height ahead of the visible area.
                    this.preloadViewDistance(listView.pagerData.deviceHeight)
                    this.showScrollerIndicator(false)
                    this.paddingBottom(40f)
                    // Bouncing is off while the list is empty, so an empty list cannot be dragged.
                    this.bouncesEnable(listView.attr.musicList.isNotEmpty())
                    // Paging applies only on Android with more than 50 items: 50 items leaves it
                    // off and 51 turns it on.
                    this.pagingEnable(listView.pagerData.isAndroid && listView.attr.musicList.size > 50)
                }

                // One item view per entry of musicList; the model's playing and selected flags are
                // changed in place by the handlers below.
                vforIndex({ listView.attr.musicList }) { model, _, _ ->
                    // item
                    LRBookShelfMusicView {
                        attr {
                            this.height(listView.attr.itemHeight)
                            this.model(model)
                            this.disabled(listView.attr.isRequesting)
                            // One trace id is fetched per item and shared by the item element and
                            // its play button, so both report under the same id.
                            val tid = TraceIdManager.get()
                            // songMid fills both the radio id and the media id; bizKey below names
                            // the radio id key as the element's business key.
                            val args = mapOf(
                                "lr_music_radioId" to model.music.songMid,
                                "lr_media_id" to model.music.songMid,
                                "lr_media_type" to EntityTypeMapper.toValue(BaseEntityType.MUSIC).toString(),
                                "lr_media_name" to model.music.songName,
                                "lr_src_title" to listView.attr.srcTitle,
                                "lr_src_sub_title" to listView.attr.srcSubTitle
                            )
                            dtElement {
                                name("audio_resource")
                                reportClick(true)
                                reportExpose(true)
                                exposed(true)
                                bizKey("lr_music_radioId")
                                traceId = tid
                                extraParams(args)
                            }
                            playButtonDt {
                                name("audio_resource")
                                reportClick(true)
                                reportExpose(true)
                                exposed(true)
                                index(0)
                                bizKey("lr_music_radioId")
                                traceId = tid
                                extraParams(args)
                            }
                        }
                        event {
                            onItemClick {
                                // Uses the trace id bound to the clicked view, or an empty string
                                // when there is no view, and tags the open with the bookshelf page
                                // id.
                                val traceId = view?.let { traceIdOf(it) } ?: ""
                                listView.openPlayer(it.music, mapOf("traceId" to traceId, "pageId" to LRPageId.BOOK_SHELF.id))
                            }
                            onPlayClick {
                                // A playing item has its flag cleared and goes to openMusic; any
                                // other item opens the player the same way a row click does.
                                if (it.playing) {
                                    it.playing = false
                                    listView.openMusic(it.music)
                                } else {
                                    val traceId = view?.let { traceIdOf(it) } ?: ""
                                    listView.openPlayer(it.music, mapOf("traceId" to traceId, "pageId" to LRPageId.BOOK_SHELF.id))
                                }
                            }
                            onSelectClick {
                                listView.event.onItemSelect(it)
                            }
                            onCheck {
                                // Only a real state change notifies, so a repeated check on an
                                // already selected item does not emit the same count again.
                                if (!it.selected) {
                                    it.selected = true
                                    listView.notifySelectedCount()
                                }
                            }
                            onUncheck {
                                if (it.selected) {
                                    it.selected = false
                                    listView.notifySelectedCount()
                                }
                            }
                        }
                    }
                }

                // empty
                vif({ !listView.attr.isRequesting && listView.attr.musicList.isNotEmpty() && !listView.attr.hasMore }) {
                    LRBookshelfMusicEmptyView {
                        attr {
                            this.height(listView.attr.itemHeight - 44f)
                            this.width(listView.attr.contentWidth + 7)
                            dtElement {
                                name("choose_resource_button")
                                extraParams(
                                    mapOf(
                                        "lr_src_title" to listView.attr.srcTitle,
                                        "lr_src_sub_title" to listView.attr.srcSubTitle,
                                        "lr_label_title" to "去选歌"
                                    )
                                )
                            }
                        }
                        event {
                            click {
                                // Opens the channel navigation route, the same target as the empty
                                // state's primary button.
                                LRRouter.open(
                                    listView.routeContext,
                                    PT.NAVI_CHANNEL,
                                    50000090
                                )
                            }
                        }
                    }
                }

                // 底部
                vif({ listView.attr.footerText.isNotEmpty() && listView.attr.musicList.isNotEmpty() && !listView.attr.hasMore}) {
                    LRBookshelfListFooterView {
                        attr {
                            this.width(listView.pagerData.pageViewWidth - 30f)
                            this.height(77f)
                            this.marginLeft(15f)
                            this.marginRight(15f)
                            this.text = listView.attr.footerText
                        }
                    }
                }

                // footer
                LRFooterRefresh {
                    ref {
                        listView.footerRef = it
                    }
                    attr {
                        this.width(listView.pagerData.pageViewWidth - 30f)
                        this.height(97f)
                        this.marginLeft(15f)
                        this.marginRight(15f)
                        // The refresh footer stays visible only while more pages exist, nothing is
                        // being requested, the list has items and hasFooterTip is on.
                        this.visibility(listView.attr.musicList.isNotEmpty() && !listView.attr.isRequesting && listView.attr.hasFooterTip && listView.attr.hasMore)
                    }

                    event {
                        onRefresh {
                            // Reaching the footer starts the next page; loadMore drops the call if
                            // a load is already in flight or hasMore is false.
                            listView.loadMore()
                        }
                    }
                }
            }

            // 空状态
            vif({ listView.attr.showEmptyState }) {
                LRBookshelfListEmptyView {
                    attr {
                        this.positionAbsolute()
                        this.top(0f)
                        this.left(0f)
                        this.right(0f)
                        this.height(listView.attr.emptyHeight)
                        // Centers the empty content vertically, e.g. a page height of 800 and
                        // emptyHeight 300 give a topOffset of 250.
                        this.topOffset = (listView.pagerData.pageViewHeight - listView.attr.emptyHeight) / 2
                        this.text = listView.attr.emptyText
                        this.trackParams(
                            mapOf(
                                "lr_src_title" to listView.attr.srcTitle,
                                "lr_src_sub_title" to listView.attr.srcSubTitle,
                                "lr_label_title" to "去发现"
                            )
                        )
                    }

                    event {
                        onPrimaryClick {
                            LRRouter.open(
                                listView.routeContext,
                                PT.NAVI_CHANNEL,
                                50000090
                            )
                        }
                    }
                }
            }

            // Covers the page with the main background color while attr.loading is set,
            // independently of the paging flag.
            vif({ listView.attr.loading }) {
                LRLoadingView {
                    attr {
                        backgroundColor(ThemeColors.mainBackground())
                    }
                }
            }
        }
    }

    private fun loadMore() {
        if (loading || !attr.hasMore) {
            return
        }
        loading = true
        // event.onLoadMore runs inside the coroutine, and requestFinished follows whether it
        // returns or throws. An error shows a toast only when it carries a message.
        GlobalScope.launch {
            try {
                event.onLoadMore()
                requestFinished()
            } catch (e: Throwable) {
                requestFinished()
                e.message?.let {
                    LRBridgeModule.showToast(pageOf(), it)
                }
            }
        }
    }

    private fun requestFinished() {
        // Clearing the flag lets the next footer refresh start another page.
        loading = false
        updateFooter(false)
    }

    private fun notifySelectedCount() {
        // Reports the total selected across the whole list, not a delta: 3 selected out of 10
        // items yields 3.
        val selectedCount = attr.musicList.count { it.selected }
        event.selectedChangedHandler(selectedCount)
    }

    private fun openPlayer(music: LRMusic, map: Map<String, Any?>) {
        // Parameters are written in three layers, and later keys overwrite earlier ones: the base
        // flags, then the music's serialized fields, then the caller's map. For example, a "from"
        // field in the music JSON replaces attr.from, and the traceId and pageId passed in always
        // win.
        val params = mutableMapOf<String, Any?>()
        params["from"] = attr.from
        params["openPlayer"] = 1
        // The list length is sent only when from equals 3.
        if (attr.from == 3) {
            params["length"] = attr.musicList.size
        }

        // The music is serialized with the LRMusic codec and parsed back into a map, so its fields
        // become top-level player parameters.
        val json = JsonCodec.toJson(LRMusic, music)
        val jsonParams = JSONObject(json).toMap()
        for ((k, v) in jsonParams) {
            params[k] = v
        }

        for ((k, v) in map) {
            params[k] = v
        }

        LRBridgeModule.openPlayerPage(pageOf(), params)
    }


    /**
     * When hasMore is false, hiding the footer wins over both other states. requestFinished always
     * passes false, so after a page it shows either nothing or the footer ready for the next page.
     */
    private fun updateFooter(loading: Boolean) {
        if (!attr.hasMore) {
            footerRef?.view?.hideFooter()
        } else if(loading) {
            footerRef?.view?.showLoadingFooter()
        } else {
            footerRef?.view?.showFooter()
        }
    }

    private fun openMusic(music: LRMusic) {
        LRBridgeModule.playMusic(pageOf())
    }




}
