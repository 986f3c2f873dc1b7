/*
 * Renders one card in a user's trends list for a recently released audio entity, using the model,
 * index and flags carried in its attr. body() tags the card with dtElement reporting data, then
 * adds four sections from top to bottom: a header with the author's fields, a cover-and-text
 * block, a playback row ending in a play/pause button, and a divider that the last card omits. The
 * trace id is read once in created() and kept, so the card and its button report the same
 * lr_trace_id through dtResMap(). A button click is only passed on to the event's playHandler, and
 * the button shows whatever model.isPlaying holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper
import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button
import ao.TimeFormatter
import sn.ThemeColors
import sn.invoke

class UserTrendsRecentReleaseView : LRBaseComposeView<UserTrendsRecentReleaseAttr, UserTrendsRecentReleaseEvent>() {
    /**
     * Set only in created(), so any dtResMap() call made before that reports this initial value.
     */
    private var traceId: String = ""

    /**
     * Builds the reporting map used by both the card and the button, reading the model again on
     * each call. lr_pos is one-based, so attr.index 0 gives "1". The entity type goes through
     * EntityTypeMapper.toMediaType before it becomes a string.
     */
    fun dtResMap(): Map<String, Any> = mapOf(
        "lr_media_id" to attr.model.entityId.toString(),
        "lr_media_type" to EntityTypeMapper.toMediaType(attr.model.entityType).toString(),
        "lr_media_name" to attr.model.entityName,
        "lr_trace_id" to traceId,
        "lr_pos" to (attr.index + 1).toString(),
        "lr_sub_tab_name" to ""
    )

    override fun created() {
        super.created()
        // The id is taken once per view, so this card keeps it even if TraceIdManager.get() would
        // later return another value.
        traceId = TraceIdManager.get()
    }

    override fun createAttr(): UserTrendsRecentReleaseAttr {
        return UserTrendsRecentReleaseAttr()
    }

    override fun createEvent(): UserTrendsRecentReleaseEvent {
        return UserTrendsRecentReleaseEvent()
    }

    override fun body(): ViewBuilder {
        return {
            attr {
                backgroundColor(ThemeColors.palette.cardBackground())
                // This element shares the type "audio_resource" with the button's element, but the
                // button's element also sets reportOnce and pos/subPos.
                dtElement {
                    type = "audio_resource"
                    enabled = true
                    dtRes = dtResMap()
                }
            }
            // Each call adds its children to the card in turn, so this call order is the vertical
            // order of the sections.
            topView()
            resView()
            bottomView()
            separator()

        }
    }


    /**
     * Playback row: a text area on the left, then a flexible spacer, then the play button at the
     * right end.
     */
    private fun ViewContainer<*, *>.bottomView() {
        View {
            attr {
                autoDarkEnable(false)
                flexDirectionRow()
                alignItemsCenter()
                margin(12f, 12f, 12f, 12f)
                height(35f)
                backgroundColor(
                    Color("", "")
                )
                borderRadius(4f)
            }
            // When model.firstAppeared is true the row shows a section title. Otherwise the velse
            // branch shows an icon next to the formatted model.playTime.
            vif({ this@UserTrendsRecentReleaseView.attr.model.firstAppeared }) {
                Text {
                    attr {
                        // The title is absolutely positioned, and right(72f) equals the button's
                        // width of 58 plus its right margin of 6 and left margin of 8. This keeps
                        // long titles out of the button area.
                        positionAbsolute()
                        left(10f)
                        top(9f)
                        right(72f)
                        height(17f)
                        fontWeight400()
                        fontSize(12f)
                        lineHeight(17f)
                        lines(1)
                        textOverFlowTail()
                        color(ThemeColors.palette.textPrimary())
                        // The played section is used only when a play record exists and its name
                        // is non-empty. In every other case the text falls back to
                        // firstSectionName.
                        if (this@UserTrendsRecentReleaseView.attr.model.hasPlayRecord && this@UserTrendsRecentReleaseView.attr.model.sectionName.isNotEmpty()) {
                            text("" + this@UserTrendsRecentReleaseView.attr.model.sectionName)
                        } else {
                            text(this@UserTrendsRecentReleaseView.attr.model.firstSectionName)
                        }
                    }
                }
            }
            velse {

                View {
                    attr {
                        flexDirectionRow()
                        justifyContentCenter()
                        marginLeft(10f)
                    }
                    Image {
                        attr {
                            // The icon file is picked through ImageAssetHelper.asset with the
                            // current dark-mode flag.
                            src(
                                ImageUri.pageAssets(ImageAssetHelper.asset("user_publish_duration.webp", isDarkMode()))
                            )
                            size(13f, 13f)
                            alignSelfCenter()
                        }

                    }
                    Text {
                        attr {
                            marginLeft(2f)
                            fontWeight400()
                            fontSize(12f)
                            lineHeight(17f)
                            lines(1)
                            textOverFlowTail()
                            color(ThemeColors.palette.textPrimary())
                            text(TimeFormatter.format(this@UserTrendsRecentReleaseView.attr.model.playTime))
                        }
                    }


                }


            }
            // flex(1f) takes up the leftover width, which pushes the button to the right whichever
            // left branch was rendered.
            View {
                attr {
                    flex(1f)
                }
            }
            Button {
                attr {
                    backgroundColor(
                        Color("", "")
                    )
                    borderRadius(4f)
                    size(58f, 23f)
                    marginRight(6f)
                    marginLeft(8F)

                    imageAttr {
                        // The pause asset is used while model.isPlaying is true and the play asset
                        // otherwise. Both are resolved for dark mode.
                        src(ImageUri.pageAssets(ImageAssetHelper.asset(if (this@UserTrendsRecentReleaseView.attr.model.isPlaying) "user_publish_pause.webp" else "user_publish_play.webp", isDarkMode())))
                        size(10f, 10f)
                    }
                    titleAttr {
                        fontWeight400()
                        fontSize(12f)
                        color(ThemeColors.palette.textPrimary())
                        // The title is chosen in priority order: playing first, then having a play
                        // record, then neither.
                        if (this@UserTrendsRecentReleaseView.attr.model.isPlaying) {
                            text("")
                        } else if (this@UserTrendsRecentReleaseView.attr.model.hasPlayRecord) {
                            text("")
                        } else {
                            text("")
                        }
                    }

                    dtElement {
                        type = "audio_resource"
                        enabled = true
                        // reportOnce is set only on this button element, not on the card-level
                        // one.
                        reportOnce = true
                        pos = 0
                        subPos = 0
                        dtRes = dtResMap()
                    }
                }

                event {
                    click {

                        // The click does nothing beyond calling playHandler. The safe call means a
                        // click with no handler set has no effect.
                        this@UserTrendsRecentReleaseView.event.playHandler?.invoke()
                    }
                }
            }

        }
    }


    //资源展示区
    private fun ViewContainer<*, *>.resView() {
        // A row with a fixed height of 76. The 76x76 cover sits on the left, and the text column
        // is absolutely placed from left 86 (76 of cover plus a 10 gap) to right 12.
        View {
            attr {
                flexDirectionRow()
                margin(12f, 12f, 0f, 12f)
                height(76f)
            }
            Image {
                attr {
                    borderRadius(4f)
                    border(Border(0.5f, BorderStyle.SOLID, ThemeColors.palette.borderColor()))
                    size(76f, 76f)
                    // The placeholder is given from the common assets while the cover image comes
                    // from model.entityCover.
                    placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                    src(this@UserTrendsRecentReleaseView.attr.model.entityCover)
                }
            }

            View {
                attr {
                    flexDirectionColumn()
                    positionAbsolute()
                    left(86f)
                    right(12f)
                }
                Text {
                    attr {
                        fontWeight400()
                        fontSize(16f)
                        color(ThemeColors.palette.textPrimary())
                        lineHeight(21f)
                        lines(1)
                        // Title and subtitle both depend on firstAppeared. A first appearance
                        // shows entityName over desc. Otherwise sectionName becomes the title and
                        // text from entityName moves to the subtitle.
                        if (this@UserTrendsRecentReleaseView.attr.model.firstAppeared)
                            text(this@UserTrendsRecentReleaseView.attr.model.entityName)
                        else
                            text(this@UserTrendsRecentReleaseView.attr.model.sectionName)
                    }
                }
                Text {
                    attr {
                        fontWeight400()
                        fontSize(13f)
                        color(ThemeColors.palette.textSecondary())
                        lineHeight(18f)
                        marginTop(6f)
                        lines(1)
                        if (this@UserTrendsRecentReleaseView.attr.model.firstAppeared)
                            text(this@UserTrendsRecentReleaseView.attr.model.desc)
                        else {
                            text("" + this@UserTrendsRecentReleaseView.attr.model.entityName.split(Regex("")).first())
                        }
                    }
                }
                View {
                    attr {
                        backgroundColor(ThemeColors.palette.cardBackground())
                        flexDirectionRow()
                        alignItemsCenter()
                        marginTop(12f)
                        height(17f)
                    }
                    Text {
                        attr {
                            fontWeight400()
                            fontSize(12f)
                            // The color is a fixed ARGB value, unlike the palette colors used
                            // elsewhere, so it does not follow the theme.
                            color(Color(0xFFFE6C35))

                            text("" + this@UserTrendsRecentReleaseView.attr.model.sections + "")

                            height(17f)
                        }
                    }
                    Image {
                        attr {
                            // This asset is not passed through ImageAssetHelper.asset, so the same
                            // file is shown in both light and dark mode.
                            src(ImageUri.pageAssets("user_publish_update_into.webp"))
                            size(3f, 6f)
                            marginLeft(4f)
                        }
                    }

                }
            }
        }
    }

    private fun ViewContainer<*, *>.separator() {
        // The divider is left out when attr.isLastOne is true, so the final card ends without the
        // 6-high band.
        vif({ !this@UserTrendsRecentReleaseView.attr.isLastOne }) {
            View {
                attr {
                    height(6f)
                    backgroundColor(ThemeColors.palette.dividerColor())
                }
            }
        }
    }

    /**
     * The header takes the avatar, nickname, lastModify time and IP area straight from the model.
     * decoration gets a fallback when anchorInfo, its equipped decoration or picUrl is null.
     */
    private fun ViewContainer<*, *>.topView() {
        UserTrendsTopView {
            attr {
                margin(12f, 12f, 0f, 12f)
                cover = this@UserTrendsRecentReleaseView.attr.model.cover
                name = this@UserTrendsRecentReleaseView.attr.model.nickName
                time = this@UserTrendsRecentReleaseView.attr.model.lastModify
                ip = this@UserTrendsRecentReleaseView.attr.model.ipArea
                decoration = this@UserTrendsRecentReleaseView.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl ?: ""
            }
        }

    }
}

/**
 * Lets containers declare this card in the view DSL. The new view and the init block are handed to
 * addChild together.
 */
fun ViewContainer<*, *>.UserTrendsRecentReleaseView(init: UserTrendsRecentReleaseView.() -> Unit) {
    addChild(UserTrendsRecentReleaseView(), init)
}
