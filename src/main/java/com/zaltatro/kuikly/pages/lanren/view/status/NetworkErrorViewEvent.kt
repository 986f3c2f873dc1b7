/*
 * Holds the optional callback that the error view's reload button invokes.
 */
package com.zaltatro.kuikly.pages.lanren.view.status

import com.tencent.kuikly.core.base.ComposeEvent

class NetworkErrorViewEvent : ComposeEvent() {

    var onReloadClick: (() -> Unit)? = null
}
