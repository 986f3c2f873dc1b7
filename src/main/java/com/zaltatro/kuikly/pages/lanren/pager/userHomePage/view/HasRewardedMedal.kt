/*
 * Returns a Boolean typed as Any?, which is false for a count of zero or below.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/** 已获得勋章（rewardedMedalCount > 0） */
internal class HasRewardedMedal(private val rewardedMedalCount: Long) : () -> Any? {
    override fun invoke(): Any? = rewardedMedalCount > 0L
}
