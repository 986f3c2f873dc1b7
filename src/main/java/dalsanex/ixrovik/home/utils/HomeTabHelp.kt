/*
 * Answers home tab styling and visibility questions from two remote sources: an AbtestManager
 * module parameter for the revised style and a ConfigCenter switch for the live tab. It also has
 * pure checks on a style number and a selected flag.
 */
package dalsanex.ixrovik.home.utils

import lib.core.ParseHelper
import lib.core.common.utils.AppContextHolder
import lib.core.config.center.ConfigCenter
import lib.core.abtest.manager.AbtestManager

object HomeTabHelp {

    /**@description  是否为Tab新样式
     */
    @JvmStatic
    fun isRevisedStyle(): Boolean {
        val abtestData = AbtestManager.instance.getConfigSource().getModuleKeyBean(182, "SelectedPageRevised")
        // True only when the test's params include a "style" value that parses to 1; an absent or
        // unparsable value counts as 0.
        return abtestData?.mapParams != null &&
                ParseHelper.parseInt(abtestData.mapParams!!["style"], 0) == 1
    }

    /**@description  直播一级tab开关
     */
    @get:JvmName("homeLiveSwitchValue")
    private val homeLiveSwitch by lazy {
        // Read once per process. A missing or non-integer value defaults to 1, so the live tab
        // stays enabled unless the config is exactly 0.
        ConfigCenter.getConfigParam(AppContextHolder.getContext(), "homeTab_live_switch")
            .toIntOrNull() ?: 1
    }

    @JvmStatic
    fun isHomeLiveDisabled(): Boolean {
        return getHomeLiveSwitch() == 0
    }

    fun getHomeLiveSwitch(): Int {
        return homeLiveSwitch
    }

    /**@description  是新样式1并且选中
     */
    @JvmStatic
    fun isStyle1Active(style: Int, isActive: Boolean): Boolean {
        return style == 1 && isActive
    }

    /**@description  是新样式1并且未选中
     */
    @JvmStatic
    fun isStyle1Inactive(style: Int, isActive: Boolean): Boolean {
        return style == 1 && !isActive
    }

    /**@description  是新样式2并且选中
     */
    @JvmStatic
    fun isStyle2Active(style: Int, isActive: Boolean): Boolean {
        return style == 2 && isActive
    }

    /**@description  是style0样式
     */
    @JvmStatic
    fun isStyle0(style: Int): Boolean {
        return style == 0
    }
}
