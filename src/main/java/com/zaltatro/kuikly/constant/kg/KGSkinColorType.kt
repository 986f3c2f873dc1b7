package com.zaltatro.kuikly.constant.kg

/**
 * 皮肤色value
 * Private color(no Common)设计走共标
 */
enum class KGSkinColorType {
    /**
     * 公共弹层背景
     * 历史老皮肤, 不常用
     */
    COMMON_WIDGET, // 公共弹层背景

    /**
     * 头部主要常驻文案, 主字色
     * primaryTextColor
     */
    HEADLINE_TEXT, //常驻文案

    /**
     * 主字色
     */
    PRIMARY_TEXT, //主字色

    /**
     * 副字色
     */
    SECONDARY_TEXT, // 正文中等灰字色

    /**
     * pressedtitlecolor, 头部按压态文案
     * headlinePressedTextColor
     */
    HEADLINE_PRESSED_TEXT, //常驻文案press

    /**
     * disableTextColor
     */
    PRIMARY_DISABLE_TEXT, //主字色disable

    /**
     * 歌词文案常驻色
     */
    LOCAL_TEXT, //默认文案 弱化不常用
    /**
     * Disabled state of LOCAL_TEXT. It is kept beside it, as the other normal, pressed and
     * disabled groups are.
     */
    LOCAL_DISABLE_TEXT,

    /**
     * selectButtonColor, 点击弹起菜单信息颜色
     */
    BASIC_WIDGET, // 按钮背景, normal
    BASIC_ALPHA_WIDGET, // 按钮背景press | disable 需要alpha

    TAB, // tab底部有背景时, 如发音人（原创歌手使用）

    /**
     * Tab 列表选中色
     */
    TAB_COLOR, // 多个tab的列表如: 搜索页等

    /**
     * seperateLinecolor单行分割线色
     */
    LINE,

    /**
     * 一些大块区域如cleanArea(blockPartitionColor)分割色
     */
    BOLD_LINE,

    /**
     * 弹窗标题
     */
    TITLE,

    /**
     * 播放条进度条色
     */
    PLAYINGBAR_PROGRESS, // 播放条进度色

    /**
     * 播放条文案
     */
    PLAYINGBAR_PRIMARY_TEXT,

    /**
     * msgBoxColor消息框背景色alpha
     */
    MSG_BOX, // 消息框背景色alpha

    /**
     * messageLabelColor消息文案
     */
    LABEL, // 消息标签
    MSG_LABEL_SHADOW, // 消息标签Shadow
    PLAYERPAGE_CONTROL, // 播放页控件

    /**
     * 背靠背文案色
     */
    DATE_TEXT, // 背靠背
    /**
     * Each state of the DATE text is its own entry, so adding a state means adding an entry here.
     */
    DATE_PRESSED_TEXT, // 背靠背pressed态
    DATE_UNSELECTED_TEXT, // 背靠背unselected态文案
    USER_RANK, // 会员等级
    COMMENT_NAME, // 评论区用户名（只有kg用户才有），

    /**
     * buttonDisabled(新增)
     */
    BASIC_WIDGET_DISABLE,// 按钮背景disable

    /**
     * gradientColors(新增)
     */
    GRADIENT_COLOR,// KK下载、酷酷音乐文本色
    /**
     * titlePrimaryColor(新增)
     */
    TITLE_PRIMARY_COLOR,// KK顶部tab标题文本色
    /**
     * listTitleColor(新增) based titlePrimaryColor
     * 选中态（同积分和抽卡用户等个人中心n组件）
     */
    LIST_TITLE_COLOR,// 顶部tab选中色（同积分和抽卡用户等个人中心n组件）
    /**
     * listTitleUnselectedColor(新增) based titlePrimaryColor
     * 未选中态（同积分和抽卡用户等个人中心n组件）
     */
    LIST_TITLE_UNSELECTED_COLOR,// 顶部tab未选中色（同积分和抽卡用户等个人中心n组件）

    /**
     * textInputBackgroundColor(新增) common tokens, 点击弹出文案输入框背景色, test only
     */
    INPUT_BOX, // 文案输入框背景色
    /**
     * rightTriangle(新增)
     * 皮肤设置，单选描边色（同全局播放器切换单选）
     */
    RADIO_RIGHTTRIANGLE,// 皮肤设置，单选描边色（同全局播放器切换单选）

    /**
     * switchbtnBg(新增)
     * 切换按钮色，底
     */
    SWITCH_BTN,// 切换按钮色，底
    /**
     * Add new entries at the end. The entries have no explicit values, so inserting or reordering
     * shifts the ordinal of every later entry for any code that stores or compares ordinals.
     */
    SKIN_LIST_SELECTED,// 皮肤设置列表单选选中色（同全局播放器切换列表标题文本）
}
