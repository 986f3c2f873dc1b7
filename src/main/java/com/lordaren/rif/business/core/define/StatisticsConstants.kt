/*
 * Defines the fixed strings used to build analytics reports: the page an event belongs to, the
 * module within that page, the operation that happened, the names of extra data fields, and where
 * the user entered from. Each group is an annotation class with SOURCE retention whose companion
 * holds const strings. This makes each group a namespace and lets the annotation mark a parameter
 * meant to take one of its values, without leaving anything in the compiled classes. No logic
 * lives here, so changing a string changes what is reported and how existing data is matched.
 */
package com.lordaren.rif.business.core.define

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A singleton used only as an outer namespace for the groups below; it holds no state.
 */
object StatisticsConstants {
    /**
     * Page values name the screen an event belongs to. ALL marks events reported on every page,
     * and TECH_ROOM and TECH_SDK mark technical reporting sources rather than screens.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Page {
        /**
         * Const vals in a companion become static compile-time constants, so they can be used in
         * annotation arguments and in when branches.
         */
        companion object {
            // 所有都要上报的 page
            const val ALL = "all_page"
            // 直播间
            const val TECH_ROOM = "live_room"
            // sdk 上报
            const val TECH_SDK = "sdk"

            // 直播间页面
            const val LIVE = "main_interface_of_live"
            // 发起直播页面
            const val CREATE = "start_page"
            // 直播结束页面
            const val FINISH = "live_end_page"
            // 直播大厅页面
            const val HUB = "hub_main_interface"
        }
    }

    /**
     * Module values name the area within a page where an event happened. Several strings differ
     * from their constant names, for example COMMENT is sent as "barrage" and MAIN_PAGE as
     * "reads_all_module", so match reported data by the string and not by the name.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MainModule {
        companion object {
            // 全模块
            const val ALL_MODULE = "all_module"
            // 口令 / 排麦 / 上墙
            const val LINK = "link"
            // 点赞
            const val GIVE = "give"
            // 粉丝团
            const val FAN_LIST = "fan_list"
            // PK
            const val PK = "pk"
            // 贡献榜
            const val CONTRIBUTION_LIST = "contribution_list"
            // 进场特效
            const val ENTRY_NOTICE = "entry_notice"
            // 歌曲
            const val SONG = "song"
            // 推荐
            const val RECOMMEND = "recommend"
            // 信息流
            const val MAIN_PAGE = "reads_all_module"
            // 关闭
            const val CLOSE = "close"
            // 在线列表
            const val LIVE_ROOM_ONLINE_LIST = "online_list"
            // 分享
            const val SHARE = "share"
            // 评论
            const val COMMENT = "barrage"
            // 礼物
            const val GIFT = "gift"
            // 房间左下角的背包入口
            const val BACKPACK_ENTRANCE = "backpack_entrance"
            // 背包道具
            const val BACKPACK_PROPS = "backpack_props"
            // 引导关注面板
            const val GUIDE_ATTENTION_PANEL = "guide_attention_panel"
            // 信息卡
            const val INFO_CARD = "information_card"
            // 挂件
            const val PENDANT = "pendant"
            // 反馈
            const val FEEDBACK = "feedback"
            // 关注
            const val FOLLOW = "follow"
            // 跟关注页面的关注按钮区分, 直播间的关注
            const val FOLLOW_BUTTON = "follow_button"
            // 退出工作室
            const val EXIT = "exit_studio"
            // 歌词
            const val LYRIC = "lyric"
            // 点歌台
            const val SONG_CONSOLE = "console"
            // 直播结束页面
            const val FINISH_PAGE = "live_end"
            // 手机背包
            const val KNAPSACK = "knapsack"
            // 去开播
            const val BROADCAST_NOW = "broadcast_now"
            // 主播管理页
            const val MANAGE_PAGE = "manage_page"
            // 主播头像
            const val ANCHOR_AVATAR = "anchorman_avatar"
            // 观看历史
            const val WATCH_HISTORY = "watch_history"
            // 亲密度打赏
            const val GIFT_GIVING = "gift_giving"
            // 更多操作
            const val MORE_ACTIONS = "more_actions"
            // 关注中主播
            const val FOLLOWED_ANCHOR = "followed_anchor"
            // 已认证主播
            const val VERIFIED = "verified"
            // 推荐主播
            const val ANCHOR_LIST = "anchor_list"
            // 技术埋点 初始化
            const val TECH_INIT = "init"
            // 技术埋点 房间动画
            const val TECH_ANIM = "tech_anim"
            // 技术埋点 礼物
            const val TECH_GIFT = "tech_gift"
            // 技术埋点 进入房间
            const val TECH_ENTER_ROOM = "enter_room"
            // 技术埋点 退出房间
            const val TECH_EXIT_ROOM = "exit_room"
        }
    }

    /**
     * Operation values say what happened. CLICK and EXPOSURE cover user interface interaction. The
     * WRITE_ values cover starting, joining, leaving and minimizing a room and following an
     * anchor. The TECH_ values record whether a technical step was triggered, succeeded or failed,
     * and how long it took.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Operation {
        companion object {
            // 点击
            const val CLICK = "click"
            // 曝光
            const val EXPOSURE = "exposure"
            // 创建直播
            const val WRITE_CREATE_SHOW = "write_kaibo"
            // 结束直播
            const val WRITE_DESTROY_SHOW = "write_jiebo"
            // 进入直播间
            const val WRITE_JOIN_SHOW = "write_jinfang"
            // 退出直播间
            const val WRITE_QUIT_SHOW = "write_tuifang"
            // 暂离直播间
            const val WRITE_MINIMIZE = "write_minimize"
            // 关注主播
            const val WRITE_FOLLOW = "write_follow"
            // 取关主播
            const val WRITE_UNFOLLOW = "write_unfollow"
            // 技术上报-触发
            const val TECH_TRIGGER = "tech_write_trigger"
            // 技术上报-成功
            const val TECH_SUCCESSFUL = "tech_write_successful"
            // 技术上报-失败
            const val TECH_FAILED = "tech_write_failed"
            // 技术上报-耗费计时
            const val TECH_COST = "tech_write_cost"
        }
    }

    /**
     * FieldKey values are parameter names for extra event data. The generic slots str1 to str10
     * and int1 to int10 get their meaning only from the comments here, so each slot should carry
     * the same meaning in every event. For example, a failed operation puts its HTTP status under
     * INT4 and its business error code under INT5.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FieldKey {
        companion object {
            // 目标主播 ID
            const val TARGET_UID = "touin"
            // 发送礼物的礼物 ID
            const val GOOD_ID = "good_id"
            // 记录同一次准入中各个事件关联逻辑的标识
            const val STR1 = "str1"
            // 准入来源
            const val STR2 = "str2"
            //  主播 ID
            const val STR3 = "str3"
            // 一级域名
            const val STR4 = "str4"
            // 二级域名
            const val STR5 = "str5"
            // 活动 key
            const val STR6 = "str6"
            // 拉流链接
            const val STR7 = "str7"
            // 拉流协议
            const val STR8 = "str8"
            // 拉流方案，是否启用新型拉流方案
            const val STR9 = "str9"
            // 横竖屏：discrete：分离模式 | bottom/right：小屏在下方/右侧模式
            const val STR10 = "str10"
            // 相同操作的计数
            const val INT1 = "int1"
            // 主播勾选的参与 PK 直播间
            const val INT2 = "int2"
            // 聊天礼物点赞信息的来源透传标识
            const val INT3 = "int3"
            // 操作失败时 http 返回码
            const val INT4 = "int4"
            // 操作失败时 event_code： 业务错误码
            const val INT5 = "int5"
            // x 坐标
            const val INT6 = "int6"
            // y 坐标
            const val INT7 = "int7"
            // 特殊性质点击方式
            const val INT8 = "int8"
            // 动画类型
            const val INT9 = "int9"
            // 拉流重试次数
            const val INT10 = "int10"
            // 上报话题页 actid
            const val ACT_TS = "act_times"
        }
    }

    /**
     * FromTag values record where the user entered the room from. Two of them are named as
     * prefixes rather than complete tags.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FromTag {
        companion object {
            // 通告链接、直播腰封
            const val PUSH_PO = "push-huodong"
            // 开播腰封
            const val PUSH_CREATE_SHOW = "push-kaibo"
            // 主播主页
            const val ANCHOR_MAIN_PAGE = "anchorpage-all"
            // 观众观看记录页
            const val AUDIENCE_WATCH_HISTORY_PAGE = "myrecord-all"
            // 直播结束页推荐
            const val FINISH_PAGE_RECOMMEND = "gbrec-all"
            // 大厅关注中的直播
            const val HUB_CONCERNED_LIVING = "gzlive-all"
            // 大厅直播焦点图前缀
            const val HUB_LIVE_PIC_PREFIX = "livefocus-pic"
            // 大厅榜单
            const val HUB_RANK = "bangdan"
            // 大厅 tab 前缀
            const val HUB_TAB_PREFIX = "contre-tab"
            // 播放页
            const val PLAY_PAGE = "song-cover"
            // 直播间连麦
            const val ROOM_LINK = "lianmai-all"
            // 直播间 PK
            const val ROOM_PK = "pk-all"
            // 直播间下滑
            const val ROOM_SLIDE_DOWN = "slide-down"
            // 直播间上滑
            const val ROOM_SLIDE_UP = "slide-up"
            // H5 分享链接
            const val WEB_DEEPLINK = "h5share-all"
        }
    }
}
