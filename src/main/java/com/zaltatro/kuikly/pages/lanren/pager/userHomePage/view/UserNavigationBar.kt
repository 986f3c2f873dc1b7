/*
 * Draws the top bar of a user home page: status-bar padding, a background layer whose color and
 * opacity come from attributes, and a 44-high row with the user name, a back button and a
 * right-hand group of follow or message, search and more buttons. The parent sets fields on
 * UserNavigationBarAttr, and body reads them through ctx inside the attr blocks. Follow, message
 * and more taps go back through the nullable callbacks on UserNavigationBarEvent. Back and search
 * act directly, by closing the page or by navigating. The navDarkIcon flag, together with
 * isDarkMode(), decides which icon variants load.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContextOf
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors
import theme.themedColor

/**
 * 用户首页导航栏组件
 * 
 * 实现说明：
 * 1. 支持动态背景色和透明度变化
 * 2. 根据导航栏图标样式配置调整图标颜色
 */
class UserNavigationBar : LRBaseComposeView<UserNavigationBarAttr, UserNavigationBarEvent>() {

    /**
     * Calls super first so the base class finishes its own setup before the creation log line.
     */
    override fun created() {
        super.created()
        LogUtils.info("UserHomePage", "[UserNavigationBar]:页面创建")
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        LogUtils.info("UserHomePage", "[UserNavigationBar]:页面销毁")
    }

    /**
     * Supplies the attribute holder that body reads as ctx.attr; createEvent below does the same
     * for ctx.event.
     */
    override fun createAttr(): UserNavigationBarAttr = UserNavigationBarAttr()

    override fun createEvent(): UserNavigationBarEvent = UserNavigationBarEvent()

    override fun body(): ViewBuilder {
        // Inside the nested DSL blocks, this refers to each child view, so ctx keeps access to
        // this component's attr, event and pagerData.
        val ctx = this
        return {
            // 导航栏容器，顶部留出状态栏高度
            View {
                attr {
                    // The padding pushes the content below the status bar. The background layer at
                    // the next level uses zero insets, so it still covers this padded strip.
                    paddingTop(ctx.pagerData.statusBarHeight)
                }
                // 注册空的点击事件
                event {
                    click { }
                }

                // 导航栏背景
                View {
                    attr {
                        // Zero insets on all four sides stretch the layer over the whole
                        // container, including the status-bar padding.
                        absolutePosition(.0f, .0f, .0f, .0f)
                        backgroundColor(ctx.attr.backgroundColor)
                        // The opacity applies only to this layer, so the text and icons stay fully
                        // opaque while the background fades. At 0 only the content is visible.
                        opacity(ctx.attr.backgroundOpacity)
                    }
                }

                // 导航栏内容
                View {
                    attr {
                        height(44f)
                        flexDirectionRow()
                    }

                    // 用户名文本
                    Text {
                        attr {
                            text(ctx.attr.userName)
                            color(ThemeColors.textColor())
                            fontSize(16f)
                            fontWeight500()
                            // Leaves room for the absolutely placed back button. It sits 12 from
                            // the left with a 24-wide icon, ending at 36, so 8 remain before the
                            // name.
                            marginLeft(44f)
                            alignSelf(FlexAlign.CENTER)
                        }
                    }

                    // 返回按钮
                    View {
                        attr {

                            // Top and bottom of 0 with left 12 make the button span the full 44
                            // height, and allCenter keeps the arrow vertically centered.
                            absolutePosition(.0f, 12f, .0f)
                            allCenter()
                        }
                        event {
                            click {
                                LogUtils.debug("UserHomePage", "")
                                // Closes the current page through the router module itself rather
                                // than reporting the tap to the parent.
                                getPager().acquireModule<RouterModule>("KRRouterModule").closePage()
                            }
                        }
                        Image {
                            attr {
                                size(24f, 24f)
                                // When navDarkIcon is true, the arrow comes from the themed
                                // nav_back asset, chosen by dark mode. When it is false, the white
                                // arrow is used in either theme.
                                if(ctx.attr.navDarkIcon) {
                                    src(ImageUri.commonAssets(ImageAssetHelper.themedAsset("nav_back.webp", ctx.isDarkMode())))
                                } else {
                                    src(ImageUri.commonAssets("nav_back_white.webp"))
                                }
                            }
                        }
                    }

                    // 右侧操作按钮区域
                    View {
                        attr {
                            // The group is pinned 12 from the right edge and spans the full bar
                            // height. Its children line up in a centered row.
                            absolutePosition(top = .0f, bottom = .0f, right = 12f)

                            flexDirectionRow()
                            allCenter()
                        }

                        // 关注按钮（条件显示）
                        vif({ ctx.attr.isShowFollowBtn }) {
                            // 根据关注状态显示不同的按钮
                            vif({ ctx.attr.isFollowed }) {
                                // 已关注状态 - 显示消息按钮
                                View {
                                    attr {
                                        paddingLeft(8f)
                                        paddingRight(8f)
                                        height(21f)
                                        // Hides the message button when pagerData.isOhOs is true.
                                        visibility(!ctx.pagerData.isOhOs)
                                        allCenter()
                                        borderRadius(4f)
                                        backgroundColor(Color.themedColor("", ""))

                                        // 设置DT埋点属性
                                        dtElement {
                                            // Tags the message button for tracking as
                                            // send_message.
                                            elementId("send_message")
                                        }
                                    }
                                    event {
                                        click {
                                            LogUtils.debug("UserHomePage", "")
                                            // Passing false tells the shared callback this tap
                                            // came from the message button. If no callback is set,
                                            // the safe call does nothing.
                                            ctx.event.clickFollowOrMessage?.invoke(false)
                                        }
                                    }
                                    Text {
                                        attr {
                                            fontWeight400()
                                            fontSize(12f)
                                            color(ThemeColors.textColor())
                                            text("")
                                        }
                                    }
                                }
                            }
                            // Pairs with the inner vif on isFollowed, so this follow button
                            // renders only when isShowFollowBtn is true and isFollowed is false.
                            velse {
                                // 未关注状态 - 显示关注按钮
                                View {
                                    attr {
                                        paddingLeft(8f)
                                        paddingRight(8f)
                                        height(21f)

                                        allCenter()
                                        flexDirectionRow()
                                        borderRadius(4f)
                                        backgroundColor(ThemeColors.buttonBackground())

                                        dtElement {
                                            elementId("follow_button")
                                            index(0)
                                            subIndex(0)
                                            // The tracking tag for the follow button carries index
                                            // 0, subIndex 0 and lr_follow_status 1.
                                            params(mapOf("lr_follow_status" to 1))
                                        }
                                    }
                                    event {
                                        click {
                                            LogUtils.debug("UserHomePage", "")
                                            // Passing true marks a follow tap on the same callback
                                            // that the message button calls with false.
                                            ctx.event.clickFollowOrMessage?.invoke(true)
                                        }
                                    }
                                    Image {
                                        attr {
                                            // A 9x9 icon followed by text with a 2 left margin
                                            // keeps the button compact inside its 21-high pill.
                                            size(9f, 9f)
                                            src(ImageUri.pageAssets("user_home_follow_icon.webp"))
                                        }
                                    }
                                    Text {
                                        attr {
                                            fontWeight400()
                                            marginLeft(2f)
                                            fontSize(12f)
                                            color(Color.WHITE)
                                            text("")
                                        }
                                    }
                                }
                            }
                        }

                        // 搜索按钮
                        Image {
                            attr {
                                size(24f, 24f)

                                // The _dark search icon loads only when navDarkIcon is true and
                                // dark mode is off. The other three combinations all use the plain
                                // icon. The back button chooses its icon through themedAsset
                                // instead.
                                if (ctx.attr.navDarkIcon) {
                                    if(ctx.isDarkMode()) {
                                        src(ImageUri.pageAssets("icon_nav_serach.webp"))
                                    } else {
                                        src(ImageUri.pageAssets("icon_nav_serach_dark.webp"))
                                    }
                                } else {
                                    src(ImageUri.pageAssets("icon_nav_serach.webp"))
                                }
                                marginLeft(12f)
                            }
                            event {
                                click {
                                    // Opens SearchUserHomePage, passing ctx.attr.id and the
                                    // nickname under name. A nickname equal to the empty string
                                    // takes the warning branch and no navigation happens.
                                    if (ctx.attr.anchorInfo?.nickname != "") {
                                        LogUtils.debug("UserHomePage", "" + ctx.attr.anchorInfo?.nickname)
                                        PageNavigator.navigate(
                                            ctx.pageContextOf(),
                                            "SearchUserHomePage",
                                            mapOf("" to ctx.attr.id, "name" to ctx.attr.anchorInfo?.nickname)
                                        )
                                    } else {
                                        LogUtils.warn("UserHomePage", "[UserNavigationBar]:点击搜索按钮，但用户名为空")
                                    }
                                }
                            }
                        }

                        // 更多按钮
                        Image {
                            attr {
                                size(24f, 24f)
                                // Follows the same rule as the search icon: only navDarkIcon true
                                // with dark mode off selects icon_nav_more_dark.
                                if (ctx.attr.navDarkIcon) {
                                    if(ctx.isDarkMode()) {
                                        src(ImageUri.pageAssets("icon_nav_more.webp"))
                                    } else {
                                        src(ImageUri.pageAssets("icon_nav_more_dark.webp"))
                                    }
                                } else {
                                    src(ImageUri.pageAssets("icon_nav_more.webp"))
                                }
                                marginLeft(12f)
                            }
                            event {
                                click {
                                    // Only reports the tap to the parent, which decides what the
                                    // more action shows. With no callback set, nothing happens.
                                    ctx.event.clickMoreView?.invoke()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
