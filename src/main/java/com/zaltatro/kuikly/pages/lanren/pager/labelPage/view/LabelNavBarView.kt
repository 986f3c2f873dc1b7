/*
 * Builds a 44-point navigation bar with three sections of equal width: a back icon that closes the
 * current page, a centre that can show the label name and a follow button, and a right section
 * that opens the "AllTagsPage" route. The bar is driven entirely by the attr and event objects
 * made in createAttr and createEvent. Colours, visibility and the follow text are read from those
 * objects each time the builders and vif conditions run.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.resource
import com.zaltatro.kuikly.pages.lanren.common.navigateTo
import com.zaltatro.kuikly.pages.lanren.component.LRNaviPlayingView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors
import theme.color
import uimode.DarkModeChecker

/**
 * Each instance creates its own attr and event objects, and body reads them through
 * this@LabelNavBarView because a bare attr inside a nested builder refers to that child view's own
 * attributes.
 */
class LabelNavBarView : ComposeView<LabelNavBarViewAttr, LabelNavBarViewEvent>() {

    override fun createAttr(): LabelNavBarViewAttr {
        return LabelNavBarViewAttr()
    }

    override fun createEvent(): LabelNavBarViewEvent {
        return LabelNavBarViewEvent()
    }

    override fun body(): ViewBuilder {
        return {
            View {
                attr {
                    flex(1f)
                    height(44f)

                    // With isShowName set, the bar uses the fixed pair given to Color.color;
                    // otherwise it takes the theme's default background.
                    if (this@LabelNavBarView.attr.isShowName) {
                        backgroundColor(Color.color("", ""))
                    } else {

                        backgroundColor(ThemeColors.defaultBackground())
                    }

                    flexDirectionRow()
                    alignItemsCenter()
                    paddingLeft(12f)
                    paddingRight(12f)

                }
                
                //左边
                View {
                    
                    // The left, centre and right sections each take flex 1, so they split the
                    // width evenly. This keeps the centre content centred whatever the side
                    // sections contain.
                    attr {
                        flex(1f)
                    }
                    

                    
                    //返回
                    Image {
                        attr {
                            size(24f,24f)
                            // The icon file name is combined with the suffix that DarkModeChecker
                            // returns for this page's data, so the loaded asset depends on that
                            // suffix.
                            src(ImageUri.commonAssets("nav_back.webp".resource(DarkModeChecker.suffix(this@LabelNavBarView.pagerData))))
                        }
                        event {
                            click { params ->
                                val router = getPager().acquireModule<RouterModule>("KRRouterModule")
                                router.closePage()
                            }
                        }
                    }
                    
                }
                
                
                //中间
                View {
                    attr {
                        flex(1f)
                        flexDirectionRow()
                        justifyContentCenter()
                        alignItemsCenter()
                        
                    }
                    // The name appears when either flag is true. When both are false, the centre
                    // holds only the follow button, if there is one.
                    vif({this@LabelNavBarView.attr.isShowName || this@LabelNavBarView.attr.navIsShowName}) {
                        Text {
                            attr {
                                text(this@LabelNavBarView.attr.labelName)
                                fontSize(17f)
                                color(Color.color("", ""))
                                fontWeight500()
                            }
                        }

                    }
                    // The follow button, with the follower count, of a page that handles follows.
                    vif({this@LabelNavBarView.event.followClick != null}) {
                        Text {
                            attr {
                                // For example, isFollow true with followCount 12 gives "已关注 12",
                                // and isFollow false gives "关注 12".
                                text((if (this@LabelNavBarView.attr.isFollow) "已关注 " else "关注 ") + this@LabelNavBarView.attr.followCount)
                                fontSize(13f)
                                color(Color.color("", ""))
                            }
                            event {
                                // The ?. call means a tap does nothing if followClick has become
                                // null since the button was shown.
                                click { this@LabelNavBarView.event.followClick?.invoke() }
                            }
                        }
                    }
                }
                
                
                //右边
                View {
                    attr {
                        flex(1f)
                        flexDirectionRow()
                        justifyContentFlexEnd()
                        alignItemsCenter()
                        
                    }
                    // This handler covers the whole right section, so a tap there navigates to
                    // "AllTagsPage" even when isShowAllLabel is false.
                    event {
                        click {
                            
                            PageContextHelper.contextOf(this@LabelNavBarView).navigateTo("AllTagsPage")
                            
                        }
                    }
                    vif({this@LabelNavBarView.attr.isShowAllLabel}) {
                        Text {
                            attr {
                                text("")
                                fontSize(15f)
                                color(Color.color("", ""))
                            }
                        }

                    }
                    
                    // The play view gets a left margin to separate it from the optional text
                    // before it.
                    vif({this@LabelNavBarView.attr.isShowPlayButton}) {
                        LRNaviPlayingView {
                            attr {
                                marginLeft(15f)
                            }
                        }
                    }
                    
                }
                
            }
        }
    }

    /**
     * Nothing is added here; only the base class runs its creation step.
     */
    override fun created() {
        super.created()
    }

}
