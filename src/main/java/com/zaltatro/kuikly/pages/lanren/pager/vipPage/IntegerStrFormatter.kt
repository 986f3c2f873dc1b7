/*
 * Converts an integer to its plain decimal text, with no grouping or padding, as a function value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

internal object IntegerStrFormatter : (Int) -> CharSequence {
    override fun invoke(num: Int): CharSequence {
        return num.toString()
    }

}
