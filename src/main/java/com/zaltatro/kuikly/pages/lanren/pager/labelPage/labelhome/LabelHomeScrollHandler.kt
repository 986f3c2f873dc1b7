package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ScrollParams

/**
 * 滚动事件处理器
 * 
 * 功能：
 * 1. 发生滚动时隐藏悬停筛选面板
 * 2. 根据滚动位置判断是否显示导航栏名称
 * 3. 根据滚动位置切换 modifyView 状态
 * 4. 根据滚动位置切换 hover 状态
 * 
 * @property ctx 父页面实例，用于访问和修改页面状态
 */
internal class LabelHomeScrollHandler(private val ctx: LabelHomePage) : (ScrollParams) -> Unit {
    
    /**
     * 处理滚动事件
     * 
     * @param it 滚动参数，包含滚动偏移等信息
     */
    override fun invoke(it: ScrollParams) {
        // 计算标签属性区域的高度（包括热门排行 300px + 描述 20px）
        var correction = 0
        if (ctx.readRankingsList().isNotEmpty()) {
            correction += 300
        }
        if (!ctx.readLabelDetail()?.desc().isNullOrEmpty()) {
            correction += 20
        }

        // 发生滚动时（offsetY > 0），隐藏悬停筛选面板
        if (it.offsetY > 0) {
            ctx.callSetShowHoverFilterPanel(false)
        }
        
        // 当滚动超过 10px 时，显示导航栏名称
        if (it.offsetY > 10 && !ctx.readNavIsShowName()) {
            ctx.callSetNavIsShowName(true)
        } else if (it.offsetY <= 10 && ctx.readNavIsShowName()){
            // 当滚动距离小于等于 10px 时隐藏导航栏名称
            ctx.callSetNavIsShowName(false)
        }

        // 当滚动超过 (120 + correction)px 时，设置 modifyView 为 true，否则为 false
        if (it.offsetY > 120 + correction && !ctx.readModifyView()) {
            ctx.callSetModifyView(true)
        } else if (it.offsetY <= 120 + correction && ctx.readModifyView()) {
            ctx.callSetModifyView(false)
        }

        // hover 阈值额外增加 20px
        correction += 20

        // 当滚动超过 (200 + correction)px 时，显示悬停状态
        if (it.offsetY > 200 + correction && !ctx.readHover()) {
            // 只有当 hover 为 false 且滚动超过阈值时，才设置为 true
            ctx.callSetHover(true)
        } else if (it.offsetY <= 200 + correction && ctx.readHover()) {
            // 如果滚动位置小于等于阈值，立即隐藏
            ctx.callSetHover(false)
        }

    }
}
