package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/**
 * Anchor rights are shown only off HarmonyOS and when both decorations are available.
 */
internal class DecorationCondition(
    private val ctx: UserHeaderView
) : () -> Any? {
    /**
     * Returns false on HarmonyOS before the decorations are checked, since && short-circuits.
     */
    override fun invoke(): Any {
        return !ctx.pagerData.isOhOs
            && ctx.avatarDecorations != null
            && ctx.bgDecorations != null
    }
}
