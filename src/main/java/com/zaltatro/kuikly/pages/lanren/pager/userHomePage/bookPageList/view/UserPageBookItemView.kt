/*
 * Renders one row of a user's book list as three columns: a cover image, a title/description
 * column with an optional status line, and an action column with a collect button and sometimes a
 * promote button. All content is read from attr (model, index, isListenRecently, tabName). The
 * buttons only forward clicks to nullable handlers on event, so the owning list decides what
 * collecting or promoting does. marginTop is shared by all three columns so the first row sits
 * closer to the top than later rows. Each button also attaches tracking parameters through
 * dtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.base.toMediaType
import com.zaltatro.kuikly.pages.lanren.base.withDarkSuffix
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button
import theme.ThemeColors

/**
 * createAttr and createEvent at the bottom supply the attr and event objects that body and the
 * click handlers read.
 */
internal class UserPageBookItemView : LRBaseComposeView<UserPageBookItemAttr, UserPageBookItemEvent>() {

    /**
     * Row index 0 gets an offset of 15 and every other row gets 20. The cover uses this value
     * directly, the info column adds 1 and the action column adds 3 through top, keeping the three
     * columns aligned per row.
     */
    val marginTop: Float get() = if (attr.index == 0) 15f else 20f

    // Serial state and play count, joined by a dot when both are present
    fun bookState(model: UserPageBookItemModel): String {
        var result = ""
        // State 1 maps to the serialized label and state 2 to the finished label. Any other state
        // adds nothing, so the result may consist of the play part alone.
        when (model.state) {
            1 -> result += "连载"
            2 -> result += "完结"
        }
        val plays = model.plays
        // The separator appears only when both parts are non-empty. State 2 with plays "1.2万"
        // gives "完结 · 1.2万播放". State 0 with plays "300" gives "300播放". State 1 with empty plays
        // gives "连载". State 0 with empty plays gives an empty string, which hides the status row
        // in infoView.
        result += (if (result.isNotEmpty() && plays.isNotEmpty()) " · " else "") +
                plays +
                (if (plays.isNotEmpty()) "播放" else "")
        return result
    }

    /**
     * Children are added in order cover, info, action, so with flexDirectionRow they appear left
     * to right in that order.
     */
    override fun body(): ViewBuilder {
        return {
            attr {
                backgroundColor(ThemeColors.pageBackground())
                flexDirectionRow()
            }
            coverView()
            infoView()
            actionView()
        }
    }

    private fun coverView() {
        Image {
            attr {
                marginTop(this@UserPageBookItemView.marginTop)
                marginLeft(12f)
                size(76f, 76f)
                borderRadius(4f)
                border(Border(0.5f, BorderStyle.SOLID, Color(0x1A000000L)))
                src(this@UserPageBookItemView.attr.model.cover)
                placeholderSrc("assets://common/cover_default.webp")
            }
        }
    }

    private fun infoView() {
        View {
            attr {
                flexDirectionColumn()
                alignSelfCenter()
                left(10f)
                marginTop(this@UserPageBookItemView.marginTop + 1f)
                // flex(1f) lets this column take the width left between the cover and the action
                // column. That is what lets lines(1) with textOverFlowTail cut long titles and
                // descriptions at the end instead of pushing the buttons off the row.
                flex(1f)
            }
            Text {
                attr {
                    textOverFlowTail()
                    fontSize(16f)
                    color(ThemeColors.titleColor())
                    lines(1)
                    lineHeight(22f)
                    text(this@UserPageBookItemView.attr.model.name)
                }
            }
            Text {
                attr {
                    marginTop(6f)
                    textOverFlowTail()
                    fontSize(13f)
                    color(ThemeColors.descColor())
                    lines(1)
                    lineHeight(18f)
                    text(this@UserPageBookItemView.attr.model.desc)
                }
            }
            // The status row is built only when there is something to show: the recently-listened
            // tag or a non-empty bookState. bookState is computed here and again for the text
            // below.
            vif({ this@UserPageBookItemView.attr.isListenRecently || this@UserPageBookItemView.bookState(this@UserPageBookItemView.attr.model).isNotEmpty() }) {
                View {
                    attr {
                        flexDirectionRow()
                        marginTop(8f)
                        alignItemsCenter()
                    }
                    vif({ this@UserPageBookItemView.attr.isListenRecently }) {
                        View {
                            attr {
                                backgroundColor(ThemeColors.tagBackground())
                                border(Border(0.5f, BorderStyle.SOLID, ThemeColors.tagBorder()))
                                borderRadius(2f)
                                height(18f)
                            }
                            Text {
                                attr {
                                    margin(3f, 6f, 3f, 6f)
                                    color(ThemeColors.listenTextColor())
                                    fontSize(11f)
                                    lines(1)
                                    text("最近收听")
                                }
                            }
                        }
                    }
                    Text {
                        attr {
                            // The 8 left margin separates the state text from the tag only when
                            // the tag is present. Otherwise, the text starts flush with the
                            // column.
                            marginLeft(if (this@UserPageBookItemView.attr.isListenRecently) 8f else 0f)
                            textAlignCenter()
                            fontSize(11f)
                            color(ThemeColors.stateColor())
                            lines(1)
                            lineHeight(18f)
                            text(this@UserPageBookItemView.bookState(this@UserPageBookItemView.attr.model))
                        }
                    }
                }
            }
        }
    }

    private fun actionView() {
        View {
            attr {
                flexDirectionRow()
                justifyContent(FlexJustifyContent.SPACE_BETWEEN)
                backgroundColor(ThemeColors.pageBackground())
                top(marginTop + 3f)
                marginRight(6f)
                marginLeft(16f)
            }
            Button {
                attr {
                    size(32f, 32f)
                    imageAttr {
                        // Only the uncollected icon goes through withDarkSuffix with isDarkMode;
                        // the collected icon uses the same asset in both modes.
                        src(ImageUri.commonAssets(if (this@UserPageBookItemView.attr.model.isCollected) "common_page_collect.webp" else withDarkSuffix("common_page_uncollect.webp", isDarkMode)))
                        size(20f, 20f)
                    }
                    dtElement {
                        this.eventId = "collect_button"
                        // lr_collect_status reports the action the tap performs: "1" when the item
                        // is currently not collected and "0" when it is.
                        this.params = mapOf(
                            "lr_collect_status" to if (this@UserPageBookItemView.attr.model.isCollected) "0" else "1",
                            "lr_media_id" to this@UserPageBookItemView.attr.model.entityId.toString(),
                            "lr_media_type" to toMediaType(this@UserPageBookItemView.attr.model.entityType).toString(),
                            "lr_media_name" to this@UserPageBookItemView.attr.model.name,
                            "tab_name" to this@UserPageBookItemView.attr.tabName
                        )
                    }
                }
                event {
                    click {
                        // The view never changes isCollected itself, so the icon only switches
                        // when the owner updates the model. If no handler is set, the click does
                        // nothing.
                        this@UserPageBookItemView.event.collectClickHandler?.invoke()
                    }
                }
            }
            vif({
                // The promote button is shown only when all three hold: the platform is not OhOs,
                // the model enables the incentive, and the entity is a book. Otherwise, the
                // collect button is alone in the action column.
                !this@UserPageBookItemView.pagerData.isOhOs && this@UserPageBookItemView.attr.model.enableIncent && this@UserPageBookItemView.attr.model.entityType == BaseEntityType.BOOK
            }) {
                Button {
                    attr {
                        size(32f, 32f)
                        imageAttr {
                            src(ImageUri.commonAssets(withDarkSuffix("common_page_promote.webp", isDarkMode)))
                            size(20f, 20f)
                        }
                        dtElement {
                            this.eventId = "go_rec_ad_button"
                            this.params = mapOf(
                                "lr_media_id" to this@UserPageBookItemView.attr.model.entityId.toString(),
                                "lr_media_type" to toMediaType(this@UserPageBookItemView.attr.model.entityType).toString(),
                                "lr_media_name" to this@UserPageBookItemView.attr.model.name,
                                "lr_src_id" to "4",
                                "tab_name" to this@UserPageBookItemView.attr.tabName
                            )
                        }
                    }
                    event {
                        click {
                            // As with collect, the promote action is entirely up to the handler
                            // the owner assigns; a null handler makes the tap a no-op.
                            this@UserPageBookItemView.event.promoteClickHandler?.invoke()
                        }
                    }
                }
            }
        }
    }

    override fun createAttr(): UserPageBookItemAttr {
        return UserPageBookItemAttr()
    }

    override fun createEvent(): UserPageBookItemEvent {
        return UserPageBookItemEvent()
    }
}

/**
 * DSL entry point: creates a new item view, adds it as a child of this container, and runs init on
 * it so the caller can set attr and event.
 */
internal fun ViewContainer<*, *>.UserPageBookItemView(init: UserPageBookItemView.() -> Unit) {
    addChild(UserPageBookItemView(), init)
}
