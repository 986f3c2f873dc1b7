/*
 * Shows an error or empty-state overlay that fills its parent below a configurable top offset and
 * stacks an optional image, title, subtitle and button in a centred column. Each piece is built
 * only when its attribute has content. The `isDark` flag switches every text and border colour
 * between a white and a grey palette. A button click is forwarded to the `onButtonClick` callback
 * held in the event object.
 */
package com.zaltatro.kuikly.pages.lanren.common.others

import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

class LRErrorView : ComposeView<ErrorViewAttr, ErrorViewEvent>() {

    override fun body(): ViewBuilder {
        // `ctx` captures this component so the nested builder blocks read its `attr` and `event`,
        // not those of the inner views they configure.
        val ctx = this
        return {
            attr {
                positionAbsolute()
                // The `top` value is `topOffset`, and 0 on the other three edges stretches the
                // overlay over the rest of the parent.
                top(ctx.attr.topOffset)
                bottom(0f)
                left(0f)
                right(0f)
                // Without an explicit content offset the content is centered on both axes
                if (ctx.attr.contentTop <= 0f) {
                    allCenter()
                } else {
                    alignItemsCenter()
                }
            }
            View {
                attr {
                    // Only a positive `contentTop` offsets the column; 0 or a negative value
                    // leaves it to the outer `allCenter`.
                    if (ctx.attr.contentTop > 0f) {
                        top(ctx.attr.contentTop)
                    }
                    alignItemsCenter()
                }
                vif({ctx.attr.imageUri != null}) {
                    Image {
                        attr {
                            // `imageUri` is read again here, so the safe call guards it even
                            // inside the non-null branch; the image is always 154 by 100.
                            ctx.attr.imageUri?.let { src(it); size(154f, 100f) }
                        }
                    }
                }
                // An empty title skips the whole `Text`, so its 24f top margin leaves no gap.
                vif({ctx.attr.title.length > 0}) {
                    Text {
                        attr {
                            marginTop(24f)
                            fontWeight400()
                            fontSize(18f)
                            textAlignCenter()
                            text(ctx.attr.title)
                            if (ctx.attr.isDark) {
                                // Dark mode uses white at alpha 0x99 (partly transparent), light
                                // mode an opaque grey.
                                color(Color(0x99FFFFFF))
                            } else {
                                color(Color(0xFF999999))
                            }
                        }
                    }
                }
                vif({ctx.attr.subtitle.length > 0}) {
                    Text {
                        attr {
                            marginTop(24f)
                            fontWeight400()
                            fontSize(14f)
                            textAlignCenter()
                            text(ctx.attr.subtitle)
                            if (ctx.attr.isDark) {
                                color(Color(0x99FFFFFF))
                            } else {
                                color(Color(0xFF999999))
                            }
                        }
                    }
                }
                // The button needs both the `showButton` flag and non-empty label text.
                vif({ctx.attr.showButton && ctx.attr.buttonText.length > 0}) {
                    Button {
                        attr {
                            marginTop(24f)
                            // A radius of 17 is half the 34 height, which gives the button fully
                            // rounded ends.
                            borderRadius(17f)
                            height(34f)
                            if (ctx.attr.isDark) {
                                border(Border(0.6f, BorderStyle.SOLID, Color(0xFFFFFFFF)))
                            } else {
                                border(Border(0.6f, BorderStyle.SOLID, Color(0xFF999999)))
                            }
                        }
                        Text {
                            attr {
                                fontWeight400()
                                fontSize(15f)
                                text(ctx.attr.buttonText)
                                // The button sets only a height, so this margin around the label
                                // sets its width.
                                margin(8f, 10f, 8f, 10f)
                                if (ctx.attr.isDark) {
                                    color(Color(0xFFFFFFFF))
                                } else {
                                    color(Color(0xFF999999))
                                }
                            }
                        }
                        event {
                            click {
                                // When no handler is set, the click does nothing.
                                ctx.event.onButtonClick?.invoke()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun created() {
        super.created()
    }

    /**
     * These factories supply the objects read as `ctx.attr` and `ctx.event` in `body`.
     */
    override fun createAttr(): ErrorViewAttr = ErrorViewAttr()

    override fun createEvent(): ErrorViewEvent = ErrorViewEvent()
}
