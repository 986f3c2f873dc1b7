/*
 * A VIP level badge with three display modes: animated PAG files, a light-effect PAG overlay, or a
 * static image, chosen from the names VipLevelMarkViewAttr derives from the user's VIP state.
 * Every mode requires attr.expose, and each adds exposure tracking and click-through navigation.
 * startAnimating decides playback from a per-user, once-per-day record stored in shared
 * preferences, and it plays through view refs that are captured when the PAG views are built.
 * Clicking opens either a Kuikly level page or a routed member page, depending on VipUtils checks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.common.postDelayed
import com.zaltatro.kuikly.pages.lanren.base.pageOwner
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.openKuiklyPage
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.module.SharedPreferencesModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGScaleMode
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.View
import pag.replaceImage

// 扩展函数，将VipLevelMarkView添加到父视图
fun ViewContainer<*, *>.VipLevelMark(init: VipLevelMarkView.() -> Unit) {
    addChild(VipLevelMarkView(), init)
}

class VipLevelMarkView : ComposeView<VipLevelMarkViewAttr, VipLevelMarkViewEvent>() {
    /**
     * Both refs stay null until their PAG view is built, and every use goes through safe calls.
     */
    private var pagRef: ViewRef<PAGView>? = null
    private var lightPagRef: ViewRef<PAGView>? = null

    override fun createAttr() = VipLevelMarkViewAttr()

    override fun createEvent() = VipLevelMarkViewEvent()

    private fun getAttrTraceId(): String? {
        // Before the attr has been updated, elementParams is empty, so this returns null.
        return attr.elementParams["lr_trace_id"] as String?
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // The animated branch wins whenever any PAG name is set, and the static image below is
            // tried only otherwise.
            vif({ ctx.attr.expose && (ctx.attr.pagName.isNotEmpty() || ctx.attr.lightPagName.isNotEmpty()) }) {
                View {
                    attr {
                        // The wide check sets a 68-wide box instead of 65; the same rule is
                        // repeated for each child so their sizes match.
                        if(VipUtils.isWideMarkVip(ctx.attr.vipModel))
                            {
                                size(68f, 21f)
                            }
                            else
                            {
                                size(65f, 21f)
                            }
                        dtElement {
                            eventName("vip_entrance")
                            exposure(true)
                            level((ctx.attr.vipModel?.vipLevel ?: 0).toString())
                            params(ctx.attr.elementParams)
                        }
                    }
                    // null when there is no vip model, which hides the view
                    vif({
                        ctx.attr.vipModel?.let {
                            // The main PAG is shown for level 0 or 1, or when a per-level
                            // replacement image exists to fill it.
                            ctx.attr.pagName.isNotEmpty() && (it.vipLevel <= 1 || ctx.attr.pagReplaceName.isNotEmpty())
                        }
                    }) {
                        PAG {
                            ref {
                                pagRef = it
                            }
                            attr {
                                if(VipUtils.isWideMarkVip(ctx.attr.vipModel))
                                    {
                                        size(68f, 21f)
                                    }
                                    else
                                    {
                                        size(65f, 21f)
                                    }
                                src(ImageUri.pageAssets(ctx.attr.pagName).toUrl("VipLevelPage"))
                                repeatCount(1)
                                scaleMode(PAGScaleMode.ZOOM)
                                if (ctx.attr.pagReplaceName.isNotEmpty()) {
                                    // Swaps the image layer of that name inside the PAG for the
                                    // per-level asset, so one PAG file serves every level.
                                    replaceImage(
                                        "小尾巴V1.png" to ImageUri.pageAssets(ctx.attr.pagReplaceName).toUrl("VipLevelPage")
                                    )
                                }
                                startAnimating()
                            }
                        }
                    }
                    vif({ ctx.attr.lightPagName.isNotEmpty() }) {
                        PAG {
                            ref {
                                lightPagRef = it
                            }
                            attr {
                                // Absolute placement at 0,0 at the same size stacks the light
                                // effect exactly over the main PAG.
                                positionAbsolute()
                                left(0f)
                                top(0f)
                                if(VipUtils.isWideMarkVip(ctx.attr.vipModel))
                                    {
                                        size(68f, 21f)
                                    }
                                    else
                                    {
                                        size(65f, 21f)
                                    }
                                src(ImageUri.pageAssets(ctx.attr.lightPagName).toUrl("VipLevelPage"))
                                repeatCount(1)
                                scaleMode(PAGScaleMode.ZOOM)
                            }
                        }
                    }
                    event {
                        click {
                            jumpPage()
                        }
                    }
                }
            }
            // Reached only when no PAG name is set; an empty markIcon with expose set renders
            // nothing.
            velseif({ ctx.attr.expose && ctx.attr.markIcon.isNotEmpty() }) {
                Image {
                    attr {
                        dtElement {
                            eventName("vip_entrance")
                            exposure(true)
                            level((ctx.attr.vipModel?.vipLevel ?: 0).toString())
                            params(ctx.attr.elementParams)
                        }
                    }
                    attr {
                        src(ImageUri.pageAssets(ctx.attr.markIcon).toUrl("VipLevelPage"))
                        if(VipUtils.isWideMarkVip(ctx.attr.vipModel))
                            {
                                size(68f, 21f)
                            }
                            else
                            {
                                size(65f, 21f)
                            }
                        resizeContain()
                        overflow(false)
                    }
                    event {
                        click {
                            jumpPage()
                        }
                    }
                }
            }
        }
    }

    //动画逻辑
    fun startAnimating() {
        val progress: Float
        val playFullAnimation: Boolean
        // 非会员依据过去时间决定是否播放动画
        if ((attr.vipModel?.vipLevel ?: 0) == 0) {
            // Non-members use the legacy rule: on their first showing of the day the animation
            // plays from 0, and later showings that day start at 0.4.
            progress = calculateProgressLegacy()
            // The 100 ms delay gives the PAG view time to be created and its ref assigned; if the
            // ref is still null, the calls do nothing.
            postDelayed(100) {
                pagRef?.view?.setProgress(progress)
                pagRef?.view?.play()
            }
            return
        }
        // Computed now rather than inside the delayed block, so the daily record is written at
        // once.
        playFullAnimation = calculateProgress()

        postDelayed(100) {
            // On the first showing of the day, the main PAG restarts from the beginning and the
            // light plays with it.
            if (playFullAnimation) {
                pagRef?.view?.setProgress(0f)
                pagRef?.view?.play()
                lightPagRef?.view?.play()
            } else {
                // Later showings that day jump straight to the final frame, and only the light
                // effect animates.
                pagRef?.view?.setProgress(1f)
                lightPagRef?.view?.play()
            }
        }
    }

    //计算PAG动画是否应该播放
    private fun calculateProgress(): Boolean {
        val currentTimestamp = DateTime.currentTimestamp()

        // 获取记录key
        val module = acquireModule<SharedPreferencesModule>("KRSharedPreferencesModule")
        val key = "vip_level_mark_pag_animation_show_time"
        val userId = attr.userId
        // A user id of 0 shares the single "default" entry.
        val userKey = if (userId == 0L) "default" else userId.toString()

        // 获取原有json
        var showTimes = module.getObject(key) ?: JSONObject()
        // With no stored time, 0 is used, which lands in day index 0 and therefore always counts
        // as a new day.
        val lastShowTime = showTimes.optLong(userKey, 0L)
        // 判断是否在同一天
        val oneDay = 24 * 60 * 60 * 1000
        // Integer division turns each timestamp into a whole-day index, with boundaries at exact
        // multiples of oneDay and no time-zone adjustment; for example, 90,000,000 and 100,000,000
        // both give 1, so they count as the same day.
        val isSameDay = (currentTimestamp / oneDay == lastShowTime / oneDay)
        if (isSameDay) {
            // 不播放
            return false
        } else {
            // 播放，并记录本次时间戳
            showTimes.put(userKey, currentTimestamp)
            // The whole JSON object is written back, so other users' entries under the key are
            // preserved.
            module.setObject(key, showTimes)
            return true
        }
    }

    //计算PAG动画是否应该播放(非会员)
    private fun calculateProgressLegacy(): Float {
        val currentTimestamp = DateTime.currentTimestamp()

        // 获取记录key
        val module = acquireModule<SharedPreferencesModule>("KRSharedPreferencesModule")
        val key = "vip_level_mark_pag_animation_show_time"
        val userId = attr.userId
        val userKey = if (userId == 0L) "default" else userId.toString()

        // 获取原有json
        var showTimes = module.getObject(key) ?: JSONObject()
        val lastShowTime = showTimes.optLong(userKey, 0L)
        // 判断是否在同一天
        val oneDay = 24 * 60 * 60 * 1000
        val isSameDay = (currentTimestamp / oneDay == lastShowTime / oneDay)
        if (isSameDay) {
            // 不播放
            return 0.4f
        } else {
            // 播放，并记录本次时间戳
            showTimes.put(userKey, currentTimestamp)
            module.setObject(key, showTimes)
            return 0f
        }
    }

    //获取跳转方式
    //判断是否应该跳转到kuikly页面
    private fun needJumpKuiklyPage(): Boolean{
        // True if any of the three VipUtils checks passes.
        return (VipUtils.hasVipLevelPage(attr.vipModel) || VipUtils.isWideMarkVip(attr.vipModel) || VipUtils.supportsVipLevelPage(attr.vipModel))
    }
    //跳转逻辑
    private fun jumpPage(){
        if(needJumpKuiklyPage())
            {
                // The Kuikly page takes its trace id from elementParams, which can be null before
                // update has run.
                pageOwner().openKuiklyPage("VipLevelPage", mapOf("traceId" to getAttrTraceId()))
            }
        else
            {
                // The router path passes the attr's own traceId, which is always set.
                LRRouter.navigate(pageOwner(), PT.VIP_MEMBER, mapOf("traceId" to attr.traceId))
            }
    }
}
