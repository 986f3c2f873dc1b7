/*
 * Extension functions read a possibly null router info or its container and turn its numeric flags
 * and strings into Android settings: style and animation resource ids, Gravity values, size
 * fractions and load decisions. Each returns a fallback when the receiver, the field or the match
 * is missing.
 */
package com.lordaren.kuikly.common.knative.data

import android.view.Gravity
import com.lordaren.kuikly.common.knative.R

/**
 * 弹窗背景是否变暗
 */
fun KuiklyRouterInfo.Container?.isDimBehind(): Boolean {
    // Only the exact value 1 counts as true, so a null receiver, a null field or any other number
    // gives false.
    return this?.dimBehind == 1
}

/**
 * 是否隐藏statusbar
 */
fun KuiklyRouterInfo.Container?.isHideStatus(): Boolean {
    return this?.hideStatus == 1
}

/**
 * 沉浸式状态栏字体是否需要显示成白色字体
 */
fun KuiklyRouterInfo?.getStatsLight(): Boolean {
    return this?.container?.statusLight ?: false
}

/**
 * 状态栏背景色
 */
fun KuiklyRouterInfo?.getStatusStyle(): String {
    return this?.container?.statusStyle ?: "transparent"
}

/**
 * 获取进出栈动画
 */
fun KuiklyRouterInfo.Container?.getAnimStyle(animStyle: Int = R.style.KuiklyFadeFromBottomStyle): Int {
    // Any unmatched direction, including a null receiver, returns the caller's default, which is
    // the bottom style unless one is passed.
    return when (this?.direction) {
        "from-bottom" -> R.style.KuiklyFadeFromBottomStyle
        "from-top" -> R.style.KuiklyFadeFromTopStyle
        "from-left" -> R.style.KuiklyFadeFromStartStyle
        "from-right" -> R.style.KuiklyFadeFromEndStyle
        else -> animStyle
    }
}

/**
 * 获取进出栈配合 overridePendingTransition 需要的动画
 */
fun KuiklyRouterInfo.Container?.pendingTransition(): Pair<Int, Int> {
    // The fallback 0 to 0 makes overridePendingTransition play no animation.
    return when (this?.direction) {
        "from-bottom" -> R.anim.knative_anim_fade_in_from_bottom to R.anim.knative_anim_fade_out_from_bottom
        "from-top" -> R.anim.knative_anim_fade_in_from_top to R.anim.knative_anim_fade_out_from_top
        "from-left" -> R.anim.knative_anim_fade_in_from_start to R.anim.knative_anim_fade_out_from_start
        "from-right" -> R.anim.knative_anim_fade_in_from_end to R.anim.knative_anim_fade_out_from_end
        else -> 0 to 0
    }
}

/**
 * 弹窗 显示位置
 */
fun KuiklyRouterInfo.Container?.getGravity(gravity: Int = Gravity.BOTTOM): Int {
    // left and right map to layout-relative START and END, while bottom_right uses absolute RIGHT.
    return when (this?.gravity) {
        "top" -> Gravity.TOP
        "bottom" -> Gravity.BOTTOM
        "left" -> Gravity.START
        "right" -> Gravity.END
        "center" -> Gravity.CENTER
        "bottom_right" -> Gravity.BOTTOM or Gravity.RIGHT
        else -> {
            gravity
        }
    }
}

/**
 * 弹窗 占宽百分比
 */
fun KuiklyRouterInfo.Container?.getWidthWeight(weight: Float = 1f): Float {
    // A string that does not parse, such as "abc", falls back to weight just like a null one.
    return this?.wWeight?.toFloatOrNull() ?: weight
}

/**
 * 弹窗 占高百分比
 */
fun KuiklyRouterInfo.Container?.getHeightWeight(weight: Float = 1f): Float {
    return this?.hWeight?.toFloatOrNull() ?: weight
}

/**
 * 是否需要加载远程Kuikly页面
 */
fun KuiklyRouterInfo?.needLoadRemoteUrl(): Boolean {
    // A null receiver fails the first comparison, so the config is never read.
    return this?.loadType == "shiply"
            && this.remoteUrlLoadConfig?.isValid() == true
}

/**
 * 是否需要加载远程shiply资源
 */
fun KuiklyRouterInfo?.needLoadShiplyRes(): Boolean {
    return this?.loadType == "shiply"
            && this.shiplyResLoadConfig?.isValid() == true
}
