/*
 * Page with a header bar holding a back button and a title, with a UserListenFolderList below it.
 * created copies userId and nickName from the page data into observable fields, and body passes
 * those values into the list's attr block. The back button closes the page through the router
 * module.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.themedAsset
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ThemeColors
import vn.nickName
import vn.userId

/**
 * 用户听单列表
 * 功能：用户名下的听单列表
 */
class UserListenFolderListView : BasePage() {
    /**
     * Defaults to 0 until created copies the value from the page data.
     */
    private var userId by observable<Long>(0L)
    private var nickName by observable<String>("")

    override fun created() {
        super.created()
        // If pageData is null or carries no userId, the id falls back to 0L.
        userId = pageData?.userId ?: 0L
        // This uses the same fallback pattern, but a missing nickname becomes the fixed string
        // shown here rather than an empty one.
        nickName = pageData?.nickName ?: "tingdang"
        LogUtils.logger.log("userlistfolder", "创建听单页面id=$userId,nickName=$nickName")
    }

    /**
     * Set by the ref block in body once the list view is built, and null before that.
     */
    private var userFolerListRef: ViewRef<UserListenFolderList>? = null

    override fun viewDidLoad() {
        super.viewDidLoad()
        LogUtils.logger.log("userlistfolder", "加载听单页面")
    }

    override fun body(): ViewBuilder {
        return {
            attr {
                backgroundColor(ThemeColors.colors.background())
                flexDirectionColumn()
                justifyContentFlexStart()
            }


            View{
                attr {
                    height(44f)
                    // Places the 44-point header below the top safe-area inset so it clears the
                    // status area.
                    marginTop(pagerData.safeAreaInsets.top)
                    justifyContentCenter()
                    alignItemsCenter()
                }
                LogUtils.logger.log("userlistfolder", "听单页面渲染")
                View {
                    attr {
                        // Absolute placement takes the back button out of the flex flow, so the
                        // title stays centred across the full bar width. Setting top and bottom to
                        // 0 makes the button span the bar's height.
                        positionAbsolute()
                        left(14f)
                        top(0f)
                        bottom(0f)
                        justifyContentCenter()
                        alignItemsCenter()
                    }
                    Image {
                        attr {
                            size(24f, 24f)
                            // Picks the light or dark variant of the back icon according to the
                            // current mode.
                            src(ImageUri.commonAssets("nav_back.webp".themedAsset(isDarkMode())))
                        }
                    }
                    event {
                        click {
                            (pager.acquireModule<RouterModule>(RouterModule.MODULE_NAME)).closePage()
                        }
                    }
                }

                Text{
                    attr {
                        LogUtils.logger.log("userlistfolder", "听单标题")
                        text("Ta的听单")
                        color(ThemeColors.colors.primaryText())
                        fontSize(16f)
                        fontWeight500()
                        fontWeightBold()
                    }
                }

            }

            UserListenFolderList{
                ref {
                    userFolerListRef = it
                }
                LogUtils.logger.log("userlistfolder", "听单列表")
                // Copies the page's fields into the list's attributes. The qualified this is
                // needed because inside the attr scope, userId and nickName resolve to the
                // attribute's own properties.
                attr {
                    userId = this@UserListenFolderListView.userId
                    nickName = this@UserListenFolderListView.nickName
                }

            }

        }
    }

    /**
     * Only delegates to the base teardown; nothing page-specific is released here.
     */
    override fun viewDestroyed() {
        super.viewDestroyed()
    }
}
