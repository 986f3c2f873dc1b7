/*
 * Contract for PK visuals: string getters give PAG animation asset paths and @DrawableRes getters
 * give drawable ids, split into accept and inviter variants for the progress bar. It extends
 * Resource2, and DefaultPKResourceImpl supplies the defaults.
 */
package com.lordaren.rif.business.init.resource.pk

import androidx.annotation.DrawableRes
import com.lordaren.rif.framework.core.resource.Resource2

interface PKResource : Resource2 {

    /**
     * pk 开始 pag 动画
     */
    fun getPKStartAnimPagAssetPath(): String

    /**
     * pk 倒计时 pag 动画
     */
    fun getPKCountDownAnimPagAssetPath(): String

    /**
     * pk 连接中 pag 动画
     */
    fun getPKConnectedAnimPagAssetPath(): String

    /**
     * pk 结束撒花 pag 动画
     */
    fun getPKEndFlowerAnimPagAssetPath(): String

    /**
     * pk 表态中间 动画
     */
    fun getPKProgressCenterAnimPagAssetPath(): String

    /**
     * pk 表态中间另一边动画
     */
    fun getPKProgressRightAnimPagAssetPath(): String

    /**
     * Animation for the bottom operation entry, a path string like the PK animations above.
     */
    fun getBottomOperationAnimPagAssetPath(): String

    @DrawableRes
    fun getPKAudioVSIcon(): Int

    @DrawableRes
    fun getBottomOperatePKRunningIcon(): Int

    @DrawableRes
    fun getPKProgressAcceptBorder(): Int

    @DrawableRes
    fun getPKProgressAcceptFirstBloodPedestal(): Int

    @DrawableRes
    fun getPKProgressAcceptBorderPedestal(): Int

    @DrawableRes
    fun getPKProgressInviterBorder(): Int

    @DrawableRes
    fun getPKProgressInviterFirstBloodPedestal(): Int

    @DrawableRes
    fun getPKProgressInviterBorderPedestal(): Int

    @DrawableRes
    fun getPKProgressAudioAcceptLeftBg(): Int

    @DrawableRes
    fun getPKProgressAudioAcceptRightBg(): Int

    @DrawableRes
    fun getPKProgressAudioInviterLeftBg(): Int

    @DrawableRes
    fun getPKProgressAudioInviterRightBg(): Int

}
