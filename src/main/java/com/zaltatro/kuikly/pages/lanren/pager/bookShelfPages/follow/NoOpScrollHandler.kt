/*
 * A scroll handler that does nothing with any scroll event it receives.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ScrollParams

internal class NoOpScrollHandler internal constructor() : (ScrollParams) -> Unit {

    override fun invoke(it: ScrollParams) {  }

}
