/*
 * Records which live entrance an interaction came from as a BaseModel whose srcId holds a numeric
 * source code. The companion's TYPE_ constants name those codes, from 1 to 21 with no 8. Callers
 * pass an untyped payload and an Int. Nothing limits srcId to the defined codes, so any Int is
 * stored unchanged.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * As a data class, equals, hashCode and copy include both any and srcId, so two entries with the
 * same code but different payloads are unequal. Because srcId is a non-null Int, every entry
 * carries a code.
 */
data class LiveEntranceInfo(
    val any: Any?,

    /**
     * scr_id(int)
     *
     * 1-听单主界面
     * 2-听单界面第一行Tab
     * 3-听单主界面-直播&听单Tab切换模块
     * 4-听单界面下方列表内，听单/直播模块切换
     * 5-我的-听单页面tab部分
     * 6-我的-听单页面右侧方块
     * 7-Logo直播入口
     * 9-搜索tab广告条
     * 10-全部听单-下面直播定制模块
     * 11-集中页-直播间广告-Banner
     * 12-集中页-直播间广告-插屏
     * 13-播放器视窗-单feed
     * 14-资源详情页-精品推荐-单feed
     * 15-睡眠模式-单feed
     * 16-退出弹窗
     * 17-播放器文案
     * 18-集中页悬浮广告
     * 19-资源详情页面悬浮广告
     * 20-分章页面悬浮广告
     * 21-首页&我的-头部tab-icon
     */
    val srcId: Int,
) : BaseModel() {
    /**
     * Each TYPE_ value is a const val that is inlined into callers at compile time, so renumbering
     * one requires recompiling its users. For example, TYPE_HOME_TAB_ICON gives srcId 21.
     */
    companion object {
        private const val serialVersionUID: Long = -111L

        /**
         * 听单主界面
         */
        const val TYPE_MEDIA_USER_COVER = 1

        /**
         * 听单界面第一行Tab
         */
        const val TYPE_LISTEN_BAR_TAB = 2

        /**
         * 听单主界面-直播&听单Tab切换模块
         */
        const val TYPE_LISTEN_BAR_LIVE_MODULE = 3

        /**
         * 听单界面下方列表内，听单/直播模块切换
         */
        const val TYPE_LISTEN_BAR_INNER_TAB = 4

        /**
         * 我的-听单页面tab部分
         */
        const val TYPE_USER_MINE_TAB = 5

        /**
         * 我的-听单页面右侧方块
         */
        const val TYPE_USER_MINE_RIGHT_TAB = 6

        /**
         * logo直播入口
         */
        const val TYPE_LOGO_ADVERT = 7

        /**
         * 搜索tab广告条
         */
        const val TYPE_USER_SEARCH = 9

        /**
         * 全部听单-下面直播定制模块
         */
        const val TYPE_DISCOVER_LIVE_TAB = 10

        /**
         * 集中页-直播间广告-Banner
         */
        const val TYPE_CONCENTRATION_BANNER_ADVERT = 11

        /**
         * 集中页-直播间广告-插屏
         */
        const val TYPE_CONCENTRATION_INTERSTITIAL_ADVERT = 12

        /**
         * 播放器视窗-单feed
         */
        const val TYPE_MEDIA_PLAYER_SINGLE_FEED_ADVERT = 13

        /**
         * 资源详情页-精品推荐-单feed
         */
        const val TYPE_RESOURCE_DETAIL_SINGLE_FEED_ADVERT = 14

        /**
         * 睡眠模式-单feed
         */
        const val TYPE_SLEEP_MODE_SINGLE_FEED_ADVERT = 15

        /**
         * 退出弹窗
         */
        const val TYPE_EXIT_ADVERT = 16

        /**
         * 播放器文案
         */
        const val TYPE_MEDIA_PLAYER_TEXT_ADVERT = 17

        /**
         * 集中页悬浮广告
         */
        const val TYPE_CONCENTRATION_PAGE_SUSPEND_ADVERT = 18

        /**
         * 资源详情页面悬浮广告
         */
        const val TYPE_RESOURCE_DETAIL_PAGE_SUSPEND_ADVERT = 19

        /**
         * 分章页面悬浮广告
         */
        const val TYPE_RESOURCE_CHAPTER_PAGE_SUSPEND_ADVERT = 20

        /**
         * 首页&我的-头部tab-icon
         */
        const val TYPE_HOME_TAB_ICON = 21
    }
}
