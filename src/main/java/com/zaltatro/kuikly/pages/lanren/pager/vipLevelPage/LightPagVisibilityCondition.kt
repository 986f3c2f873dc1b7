/*
 * True only when lightPagEnable is set, lightPagName is non-empty and pagerData.isOhOs is false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

internal class LightPagVisibilityCondition(private val ctx: VipLevelPage) : Function0<Boolean> {
    override fun invoke() = ctx.lightPagEnable && ctx.lightPagName.isNotEmpty() && !ctx.pagerData.isOhOs
}
