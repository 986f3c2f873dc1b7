/*
 * Renders one VIP recommended-resource card: a cover image, a tinted gradient mask, a title with a
 * row of labels, and a play/stop button shown only for resource items. After the player bridge is
 * attached in created(), every player state it delivers goes through checkStatus, which sets
 * attr.isPlaying. The button icon and togglePlay both read that flag. Tapping the cover opens a
 * detail page chosen from the activity's type, while tapping the button starts playback through
 * LRBridgeModule or stops the player. The bridge is released in viewDestroyed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.zaltatro.kuikly.pages.lanren.base.bridgeContext
import com.zaltatro.kuikly.pages.lanren.base.playerContext
import com.zaltatro.kuikly.pages.lanren.base.routerContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerBridge
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.common.player.PlayerState
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.base.ViewContainer

/**
 * VIP 推荐资源 Item 组件
 *
 * - 单张大图 + 底部渐变遮罩 + 标签/标题（无时长/圆点）
 */
class VipResourceItemView : ComposeView<VipResourceItemViewAttr, VipResourceItemViewEvent>() {

    // 播放器状态桥接
    private val playerBridge = LRPlayerBridge()

    /** 检查播放器状态，判断当前 item 是否正在播放 */
    private fun checkStatus(it: PlayerState?) {
        // A null state is ignored, and non-resource items never update isPlaying, so the flag
        // keeps whatever value it already had.
        it ?: return
        if (!attr.isResourceItem) return
        try {
            // id 为空时按 0 处理
            val entityId = attr.activity?.id?.toLong() ?: 0L
            val isMatch = it.entityId == entityId
            // LOADING counts as playing, so the stop icon shows while buffering. For example,
            // entityId 5 with status LOADING and an activity id of 5 sets isPlaying to true.
            val isPlaying = it.status == LRPlayerStatus.PLAYING || it.status == LRPlayerStatus.LOADING
            attr.isPlaying = isMatch && isPlaying
        } catch (_: Exception) {
            // 安全兜底，不阻塞交互
        }
    }

    override fun createAttr(): VipResourceItemViewAttr = VipResourceItemViewAttr()

    override fun createEvent(): VipResourceItemViewEvent = VipResourceItemViewEvent()

    override fun body(): ViewBuilder {
        return {
            // 单张大图
            Image {
                attr {
                    positionAbsolute()
                    top(0f)
                    left(0f)
                    right(0f)
                    height(attr.imageHeight)
                    // With no activity the source is an empty string, and the placeholder cover is
                    // used.
                    src(attr.activity?.imageUrl ?: "")
                    placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                    // 曝光元素
                    dtElement {
                        // The exposure name depends on the item type, and the play button below
                        // reports the same elementParams.
                        elementName(if (attr.isResourceItem) "audio_resource" else "advert")
                        reportable(true)
                        params(attr.elementParams())
                    }
                }
                event {
                    click {
                        gotoDetail()
                    }
                }
            }

            // 底部渐变遮罩
            Image {
                attr {
                    positionAbsolute()
                    left(0f)
                    right(0f)
                    // The mask has a fixed height of 215 and sits at gradientBottom, independent
                    // of imageHeight.
                    bottom(attr.gradientBottom)
                    height(215f)
                    src(ImageUri.pageAssets("gradient_mask_vip_resource.webp").toUrl("VipPage"))
                    // The attr.gradientColor string is converted by parseString16ToLong and used
                    // as the mask's tint.
                    tintColor(Color(Color.parseString16ToLong(attr.gradientColor)))
                }
            }

            // 标签 + 标题区域
            View {
                attr {
                    positionAbsolute()
                    left(0f)
                    right(0f)
                    height(106f)
                    // The title and label block is 106 high and positioned from the bottom by
                    // labelsBottom.
                    bottom(attr.labelsBottom)
                    flexDirectionColumn()
                }

                // 标题
                Text {
                    attr {
                        marginTop(22f)
                        marginLeft(15f)
                        marginRight(60f)
                        TextStyles.fontSize(this, 20f)
                        color(Color.WHITE)
                        val tTitle = attr.activity?.title ?: ""
                        text(tTitle)
                        lineHeight(24f)
                        // The title is limited to one line.
                        lines(1)
                        useDpFontSizeDim(true)
                    }
                }

                // 标签行
                View {
                    attr {
                        marginTop(12f)
                        marginLeft(15f)
                        marginRight(15f)
                        flexDirectionRow()
                        justifyContentSpaceBetween()
                    }

                    // One 90x36 label is created per entry of attr.labels, and the row spreads
                    // them with space between.
                    vforIndex({ attr.labels }) { item, _, _ ->
                        VipResourceLabel {
                            attr {
                                size(90f,36f)
                                setLabel(item)
                            }
                        }
                    }
                }
            }

            // 播放按钮区域 (仅资源类 Item 显示)
            vif({ attr.isResourceItem }) {
                Image {
                    attr {
                        positionAbsolute()
                        right(12f)

                        bottom(attr.playButtonBottom)
                        size(36f, 36f)
                        src(
                            if (attr.isPlaying) {
                                ImageUri
                                    .pageAssets("icon_stop_button_vip_page.webp")
                                    .toUrl("VipPage")
                            } else {
                                ImageUri
                                    .pageAssets("icon_play_button_vip_page.webp")
                                    .toUrl("VipPage")
                            }
                        )
                        // 播放按钮埋点
                        dtElement {
                            elementName("play_button")
                            reportable(true)
                            trackable(true)
                            params(attr.elementParams())
                        }
                    }
                    event {
                        click {
                            togglePlay()
                        }
                    }
                }
            }
        }
    }

    override fun created() {
        super.created()
        // The bridge is attached before any observer is registered, so callbacks have a context to
        // run in.
        playerBridge.attach(bridgeContext(), playerContext())
        // 监听播放器状态，刷新 attr.isPlaying
        setupPlayerBridge()
        // Both observeState and addListener route into checkStatus, so a state delivered through
        // either path updates the same flag.
        playerBridge.addListener { checkStatus(it) }
    }

    private fun setupPlayerBridge() {
        playerBridge.observeState { checkStatus(it) }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()

        // Releasing the bridge in viewDestroyed stops player callbacks for a destroyed view.
        playerBridge.release()
    }

    /**
     * 详情跳转：根据当前 Item 的类型跳转到对应详情页，并传递 ID
     */
    internal fun gotoDetail() {
        val act = attr.activity ?: return
        // An unknown type falls back to PT.NONE, and the id is still passed through unchanged.
        val target = PT.fromValue(act.type) ?: PT.NONE
        LRRouter.openDetail(routerContext(), target, act.id)
    }

    /**
     * 播放控制
     * - 书籍 (entityType=1)：iOS 下跳转 BOOK_PLAYER
     * - 节目 (entityType=2)：iOS 下跳转 PROGRAM_PLAYER
     * 通过 LRBridgeModule.playEntity 触发播放。
     */
    private fun play() {
        val act = attr.activity ?: return
        try {
            // If converting the id throws, playback is abandoned silently by the catch below.
            val id = act.id.toLong()
            // Only book-detail and program-detail types trigger playback; any other type does
            // nothing.
            when (act.type) {
                PT.BOOK_DETAIL.value -> {
                    LRBridgeModule.playEntity(
                        bridgeContext(),
                        mapOf("entityId" to id, "entityType" to 1L)
                    )
                    // On iOS the matching player page is opened after playback is requested, and
                    // on other platforms only the bridge call is made.
                    if (pagerData.isIOS) {
                        LRRouter.openPlayer(routerContext(), PT.BOOK_PLAYER)
                    }
                }
                PT.PROGRAM_DETAIL.value -> {
                    LRBridgeModule.playEntity(
                        bridgeContext(),
                        mapOf("entityId" to id, "entityType" to 2L)
                    )
                    if (pagerData.isIOS) {
                        LRRouter.openPlayer(routerContext(), PT.PROGRAM_PLAYER)
                    }
                }
            }
        } catch (_: Exception) {
            // 安全兜底，不阻塞交互
        }
    }

    private fun stop(){
        // Stopping takes no entity id; it stops the player through the bridge.
        LRBridgeModule.stopPlayer(bridgeContext())
    }

    internal fun togglePlay() {
        if (!attr.isResourceItem) {
            return
        }
        // The choice relies on the last isPlaying set by checkStatus. A tap made before a state
        // arrives therefore takes the play branch.
        if (attr.isPlaying) {
            stop()
        } else {
            play()
        }
    }
}

/*
 * @Description  会员推荐资源的ItemView
 */
fun ViewContainer<*, *>.VipResourceItem(init: VipResourceItemView.() -> Unit) {
    // This DSL entry adds a new item view to the container and applies the caller's init block to
    // it.
    addChild(VipResourceItemView()) { init() }
}
