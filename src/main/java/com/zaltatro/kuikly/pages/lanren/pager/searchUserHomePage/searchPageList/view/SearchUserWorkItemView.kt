/*
 * Renders one search result row for a work: a cover image, a summary block with name, subheading
 * and a serial-state/play-count line, and a button column on the right. Everything shown comes
 * from attr.model and attr.index, and the view keeps no state of its own. bookState and
 * subheadingText turn model fields into display strings while body builds the tree. Taps on the
 * collect and promote buttons are forwarded to optional handlers on the event object. The promote
 * tap also posts a notification that takes focus away from the search box.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import ao.TimeFormatter
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper
import com.zaltatro.kuikly.pages.lanren.base.notifyModule
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model.SearchResourceDetailView
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button
import sn.ThemeColors

internal class SearchUserWorkItemView : ComposeView<SearchUserWorkItemAttr, SearchUserWorkItemEvent>() {

    /**
     * Builds the state line in two parts. State 1 or 2 maps to a label and any other state maps to
     * empty; then the formatted play count is appended with a "播放" suffix. If TimeFormatter
     * returns P, state 2 gives "完结 · P播放", state 0 gives "P播放", and an empty P leaves just "完结".
     */
    fun bookState(model: SearchResourceDetailView): String {
        var bookStateStr = when (model.state) {
            1 -> "连载"
            2 -> "完结"
            else -> ""
        }
        val playStr = TimeFormatter.format(model.plays)
        // The separator is added only when both parts are non-empty, so the line never starts or
        // ends with a bare " · ".
        if (bookStateStr.isNotEmpty() && playStr.isNotEmpty()) bookStateStr += " · "
        if (playStr.isNotEmpty()) bookStateStr += "${playStr}播放"
        return bookStateStr
    }

    /**
     * Picks the first non-empty text from shortRecReason, then recReason. Otherwise it falls back
     * to desc, which may itself be empty and then leaves the line blank.
     */
    fun subheadingText(model: SearchResourceDetailView): String {
        return when {
            model.shortRecReason.isNotEmpty() -> model.shortRecReason
            model.recReason.isNotEmpty() -> model.recReason
            else -> model.desc
        }
    }

    override fun createAttr(): SearchUserWorkItemAttr {
        return SearchUserWorkItemAttr()
    }

    override fun createEvent(): SearchUserWorkItemEvent {
        return SearchUserWorkItemEvent()
    }

    /**
     * The getter derives the value from attr.index alone, so the first row gets 15 and every later
     * row gets 20. Whatever is assigned to the backing field does not change what is read.
     */
    var marginTop: Float = 0f
        get() = if (attr.index == 0) 15f else 20f
        set(value) { field = value }

    override fun body(): ViewBuilder {
        return {
            View {
                attr {
                    flexDirectionRow()
                    backgroundColor(ThemeColors.cardBg())
                }
                // 封面
                Image {
                    attr {
                        // The cover, the summary block and the button column all offset from the
                        // same marginTop. Their tops therefore stay aligned whichever row index is
                        // used.
                        margin(top = marginTop, left = 12f)
                        size(76f, 76f)
                        borderRadius(4f)
                        border(Border(0.5f, BorderStyle.SOLID, Color(0x1A000000L)))
                        src(this@SearchUserWorkItemView.attr.model.cover)
                        placeholderSrc("assets://common/cover_default.webp")
                    }
                }
                // 摘要信息
                View {
                    attr {
                        // The summary block is absolutely positioned over the row rather than laid
                        // out after the cover, so its width comes from the left and right insets.
                        positionAbsolute()
                        top(2f + marginTop)
                        left(66f + 32f)
                        bottom(2f)
                        // Books get a larger right inset because only books can show the second
                        // (promote) button next to collect. For example, 84 leaves room for two
                        // 32-wide buttons plus the 6 offset, while 54 fits only one.
                        right(if (this@SearchUserWorkItemView.attr.model.entityType == BaseEntityType.BOOK) 84f else 54f)
                        backgroundColor(ThemeColors.cardBg())
                    }
                    // 书名
                    View {
                        attr {
                            flexDirectionRow()
                            alignItemsCenter()
                            height(22f)
                            backgroundColor(ThemeColors.cardBg())
                        }
                        Text {
                            attr {
                                fontSize(16f)
                                color(ThemeColors.titleColor())
                                // flex(1f) with lines(1) keeps a long name on a single line within
                                // the block's width instead of pushing the row taller.
                                flex(1f)
                                lines(1)
                                text(this@SearchUserWorkItemView.attr.model.name)
                            }
                        }
                    }

                    // 副标题
                    View {
                        attr {
                            flexDirectionRow()
                            alignItemsCenter()
                            height(18f)
                            margin(top = 6f)
                            backgroundColor(ThemeColors.cardBg())
                        }
                        Text {
                            attr {
                                fontSize(13f)
                                color(ThemeColors.subTextColor())
                                flex(1f)
                                lines(1)
                                // The subheading shows the recommendation reason when one exists,
                                // so the same work can read differently across searches.
                                text(subheadingText(this@SearchUserWorkItemView.attr.model))
                            }
                        }
                    }

                    // 连载状态和播放量
                    View {
                        attr {
                            height(18f)
                            flexDirectionRow()
                            marginTop(8f)
                            backgroundColor(ThemeColors.cardBg())
                            alignItemsCenter()
                        }
                        Text {
                            attr {
                                textAlignCenter()
                                fontSize(11f)
                                color(ThemeColors.bookStateColor())
                                lines(1)
                                // The whole state/plays string is one Text, so an empty result
                                // collapses the line's content but keeps its 18-high slot.
                                text(bookState(this@SearchUserWorkItemView.attr.model))
                            }
                        }
                    }
                }
                // 收藏按钮
                View {
                    attr {
                        flexDirectionRow()
                        positionAbsolute()
                        justifyContent(FlexJustifyContent.SPACE_BETWEEN)
                        // The button column uses the same 2f + marginTop top as the summary block,
                        // so the buttons line up with the title row.
                        top(2f + marginTop)
                        backgroundColor(ThemeColors.cardBg())
                        right(6f)
                    }
                    Button {
                        attr {
                            size(32f,24f)
                            imageAttr {
                                src(ImageUri.commonAssets(
                                    if (this@SearchUserWorkItemView.attr.model.isCollected) "common_page_collect.webp"
                                    else "common_page_uncollect.webp"
                                ))
                                size(20f,20f)
                            }
                            dtElement {
                                elementName = "collect_button"
                                // lr_collect_status is the inverse of isCollected, "0" when
                                // collected and "1" when not. Media type is mapped through
                                // EntityTypeMapper rather than reported as the raw entityType.
                                params = mapOf(
                                    "lr_collect_status" to if (this@SearchUserWorkItemView.attr.model.isCollected) "0" else "1",
                                    "lr_media_id" to "${this@SearchUserWorkItemView.attr.model.id}",
                                    "lr_media_type" to "${EntityTypeMapper.toMediaType(this@SearchUserWorkItemView.attr.model.entityType)}",
                                    "lr_media_name"  to this@SearchUserWorkItemView.attr.model.name,
                                )
                            }
                        }
                        // The icon is not toggled here; it changes only when
                        // this@SearchUserWorkItemView.attr.model.isCollected changes. With no handler set, the tap does
                        // nothing.
                        event {
                            click {
                                this@SearchUserWorkItemView.event.collectClickHandler?.invoke()
                            }
                        }
                    }

                    // 非鸿蒙平台且可推广的书籍才显示推广按钮
                    vif({
                        // The condition is a lambda, so vif re-checks it against the current model
                        // and platform. The promote button appears or disappears without
                        // rebuilding the row.
                        !pagerData.isOhOs()&&this@SearchUserWorkItemView.attr.model.enableIncent && this@SearchUserWorkItemView.attr.model.entityType == BaseEntityType.BOOK
                    }) {
                        Button {
                            attr {
                                size(32f,24f)
                                imageAttr {
                                    src(ImageUri.commonAssets("common_page_promote.webp"))
                                    size(20f,20f)
                                }
                                dtElement {
                                    elementName = "go_rec_ad_button"
                                    params = mapOf(
                                        "lr_media_id" to "${this@SearchUserWorkItemView.attr.model.id}",
                                        "lr_media_type" to "${EntityTypeMapper.toMediaType(this@SearchUserWorkItemView.attr.model.entityType)}",
                                        "lr_media_name"  to this@SearchUserWorkItemView.attr.model.name,
                                        "lr_src_id" to "4"
                                    )
                                }
                            }
                            event {
                                click {
                                    // The handler is optional and runs first; the blur
                                    // notification below is posted on every tap, even when no
                                    // handler is set.
                                    this@SearchUserWorkItemView.event.promoteClickHandler?.invoke()
                                    // 通知搜索框失焦
                                    this@SearchUserWorkItemView.notifyModule()
                                        .postNotify("LR_EVENT_SEARCH_BLUR_AND_FOCUS", JSONObject().apply {
                                            // isFocus false asks listeners of
                                            // LR_EVENT_SEARCH_BLUR_AND_FOCUS to drop focus from
                                            // the search box, so the keyboard does not stay over
                                            // whatever the promote tap opens.
                                            put("isFocus", false)
                                        })
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
