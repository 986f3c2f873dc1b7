/*
 * The condition is true only when playCount is above zero; zero or a negative count gives false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class UserHeaderViewHasPlays(private val playCount: Long) : () -> Any? {
    override fun invoke(): Any? {
        return playCount > 0L
    }
}
