/*
 * Renders one selectable audio quality row as a rounded card. The card holds the quality name, an
 * optional badge (a free tag, a VIP icon or an SVIP icon) and a description line, with an
 * absolutely positioned button on the right whose style depends on selection and SVIP status.
 * Every value shown is read from the attr object and from pager data, and the view keeps no state
 * of its own. A tap on the card hands the current selection flag to the onSelect callback, so the
 * caller decides what selecting means.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view

import colors.ThemeColors
import colors.themeColor
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.sizeOf
import com.zaltatro.kuikly.pages.lanren.common.horizontalPadding
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityLevel
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

class AudioQualityOptionComposeView : LRBaseComposeView<AudioQualityOptionComposeViewAttr, AudioQualityOptionComposeViewEvent>() {

    /**
     * Returns a fresh attr holder; body reads quality, the badge flags, isSelected and the report
     * scene from it through ctx.attr.
     */
    override fun createAttr(): AudioQualityOptionComposeViewAttr {
        return AudioQualityOptionComposeViewAttr()
    }

    /**
     * Returns a fresh event holder; body reads the optional onSelect callback from it through
     * ctx.event.
     */
    override fun createEvent(): AudioQualityOptionComposeViewEvent {
        return AudioQualityOptionComposeViewEvent()
    }

    override fun body(): ViewBuilder {
        // Inside the attr and event blocks, this refers to their receivers, so the compose view is
        // captured here to reach attr, event and pagerData.
        val ctx = this
        return {
            View {
                attr {
                    // element reporting for the quality option
                    dtElement {
                        elementId("sound_quality_btn")
                        // When quality or its type is null, lr_element_val falls back to the raw
                        // value of ResQualityLevel.NORMAL, so the report always carries a value;
                        // the scene string is passed unchanged.
                        params(
                            mapOf(
                                "lr_element_val" to (ctx.attr.quality?.type ?: ResQualityLevel.NORMAL).rawValue.toString(),
                                "sound_quality_scene" to ctx.attr.sound_quality_scene
                            )
                        )
                    }

                    height(65f)
                    // The card is 24 narrower than the page, so a 375 wide page gives a 351 wide
                    // card.
                    width(ctx.pagerData.pageViewWidth - 24f)
                    marginTop(8f)
                    horizontalPadding(this, 12f)
                    borderRadius(4f)
                    backgroundColor(Color.themeColor("", ""))

                    // Only the text column takes part in this row layout, because the right-side
                    // buttons are positioned absolutely.
                    flexDirectionRow()
                }
                event {
                    click {
                        // The flag passed is the state before the tap, so a tap on an already
                        // selected row reports true; with no callback set, the tap does nothing.
                        ctx.event.onSelect?.let { it(ctx.attr.isSelected) }
                    }
                }

                View {
                    attr {
                        margin(12f, 12f, 12f)
                        flexDirectionColumn()
                    }
                    View {
                        attr {
                            flexDirectionRow()
                            height(Float.sizeOf(16f))
                            marginLeft(0f)
                            marginTop(0f)
                        }
                        Text {
                            attr {
                                lineHeight(22f)
                                alignSelfCenter()
                                // A missing quality shows an empty name instead of failing.
                                text(ctx.attr.quality?.name ?: "")
                                fontSize(16f)
                                fontWeight500()
                                color(Color.themeColor("", ""))
                                useDpFontSizeDim(true)
                            }
                        }
                        // Only the first true branch of this vif/velseif chain renders, so isFree
                        // wins over isVip and isVip wins over isSVip; a row with both isFree and
                        // isSVip set shows only the free tag.
                        vif({ ctx.attr.isFree }) {
                            View {
                                attr {
                                    margin(3.5f, 4f, 3.5f)
                                    padding(1f, 4f, 1f, 4f)
                                    backgroundColor(Color.themeColor("", ""))
                                    borderRadius(2f) }
                                Text {
                                    attr {
                                        lineHeight(13f)
                                        text("")
                                        fontSize(9f)
                                        fontWeight400()
                                        color(Color.themeColor("", ""))
                                        useDpFontSizeDim(true)
                                    }
                                }
                            }
                        }
                        // Reached only when isFree is false.
                        velseif({ ctx.attr.isVip }) {
                            Image {
                                attr {
                                    alignSelfCenter()
                                    marginLeft(4f)
                                    size(20f, 20f)
                                    src(ImageUri.commonAssets("icon_vip_quality.webp"))
                                }
                            }
                        }
                        // Reached only when both isFree and isVip are false.
                        velseif({ ctx.attr.isSVip }) {
                            Image {
                                attr {
                                    alignSelfCenter()
                                    marginLeft(4f)
                                    size(20f, 20f)
                                    src(ImageUri.commonAssets("icon_svip_quality.webp"))
                                }
                            }
                        }
                        // When no badge flag is set, nothing follows the name.
                        velse {
                        }
                    }
                    Text {
                        attr {
                            marginTop(2f)
                            // A missing quality shows an empty description.
                            text(ctx.attr.quality?.description ?: "")
                            // Android uses an 11 size here and other platforms use 12.
                            fontSize(if (ctx.pagerData.isAndroid) 11f else 12f)
                            fontWeight400()
                            color(ThemeColors.secondaryText())
                            useDpFontSizeDim(true)
                            // Caps the description so it stays clear of the right-side button; on
                            // a 375 wide page the cap is 375 - 48 - 24 - 10 = 293.
                            maxWidth(ctx.pagerData.pageViewWidth - 48f - 24f - 10f)
                        }
                    }
                }
                // action button: selected, svip-only or default
                vif({ ctx.attr.isSelected }) {
                    // The selected state gets a filled accent pill, while the other two states are
                    // outlined.
                    Button {
                        attr {
                            positionAbsolute()
                            right(12f)
                            // top 21 + height 23 + bottom 21 adds up to the card height of 65, so
                            // the button sits vertically centred at 12 from the right edge.
                            top(21f)
                            bottom(21f)
                            height(23f)
                            width(52f)
                            // A radius of half the 23 height makes the ends fully round.
                            borderRadius(11.5f)
                            backgroundColor(ThemeColors.accent())
                            titleAttr {
                                marginTop(1f)
                                text("")
                                fontSize(12f)
                                fontWeight400()
                                color(ThemeColors.accentText())
                                textAlignCenter()
                                useDpFontSizeDim(true)
                            }
                        }
                    }
                }
                // Selection takes precedence, so an SVIP row that is selected still shows the
                // filled accent button.
                velse {
                    // Unselected SVIP rows get their own outlined style, using fixed Color values
                    // rather than ThemeColors.
                    vif({ ctx.attr.isSVip }) {
                        Button {
                            attr {
                                positionAbsolute()
                                right(12f)
                                top(21f)
                                bottom(21f)
                                height(23f)
                                width(52f)
                                borderRadius(11.5f)
                                border(Border(0.5f, BorderStyle.SOLID, Color("")))
                                titleAttr {
                                    text("")
                                    fontSize(12f)
                                    fontWeight400()
                                    color(Color(""))
                                    textAlignCenter()
                                    useDpFontSizeDim(true)
                                }
                            }
                        }
                    }
                    // Every other unselected row is outlined in the accent colour, which is the
                    // same colour that fills the selected button.
                    velse {
                        Button {
                            attr {
                                positionAbsolute()
                                right(12f)
                                top(21f)
                                bottom(21f)
                                height(23f)
                                width(52f)
                                borderRadius(11.5f)
                                // Unlike the selected button, this one has no background fill, so
                                // only the 0.5 border and the title carry the accent colour.
                                border(Border(0.5f, BorderStyle.SOLID, ThemeColors.accent()))
                                titleAttr {
                                    text("")
                                    fontSize(12f)
                                    fontWeight400()
                                    color(ThemeColors.accent())
                                    textAlignCenter()
                                    useDpFontSizeDim(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
