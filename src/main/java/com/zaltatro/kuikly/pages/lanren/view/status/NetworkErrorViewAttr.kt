/*
 * Holds the error view's icon, headline and description as observable properties with default
 * values, so values assigned from a page replace what the view displays.
 */
package com.zaltatro.kuikly.pages.lanren.view.status

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable

class NetworkErrorViewAttr : ComposeAttr() {

    var errorIcon by observable(ObservableThreadSafetyMode.NONE, ImageUri.commonAssets("pic_connection_failure.webp"))

    var errorTips by observable(ObservableThreadSafetyMode.NONE, "网络连接失败")

    var errorDesc by observable(ObservableThreadSafetyMode.NONE, "无法连接到网络，请检查当前网络设置")
}
