package theme

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.pager.PageData

/**
 * The pages' theme colours. Each role is a light/dark pair; the shown page's "isDarkMode" parameter
 * picks one. The callers name the same few roles (page, card, divider, text, secondary text, accent)
 * under many names, and reach them directly or through current/instance/palette/Default/colors.
 */
object ThemeColors {
    class Pair(val light: String, val dark: String) {
        fun resolve(): Color = ColorUtils.pick(light, dark)
    }

    private val PAGE = Pair("#FFFFFFFF", "#FF121212")
    private val CARD = Pair("#FFF5F5F5", "#FF242424")
    private val DIVIDER = Pair("#FFEEEEEE", "#FF333333")
    private val TEXT = Pair("#FF222222", "#FFE6E6E6")
    private val SECONDARY = Pair("#FF999999", "#FF8A8A8A")
    private val ACCENT = Pair("#FFFE6C35", "#FFFE6C35")

    fun isDark(): Boolean = DarkModeChecker.isDarkMode()

    val current: ThemeColors get() = this
    val instance: ThemeColors get() = this
    val palette: ThemeColors get() = this
    val Default: ThemeColors get() = this
    val colors: ThemeColors get() = this

    val primaryText: Color get() = TEXT.resolve()
    val secondaryText: Color get() = SECONDARY.resolve()
    val subText: Color get() = SECONDARY.resolve()
    val tabBackground: Color get() = PAGE.resolve()
    val tabTextNormal: Color get() = SECONDARY.resolve()
    val textPrimary: Color get() = TEXT.resolve()
    val textSecondary: Color get() = SECONDARY.resolve()
    fun accent(): Color = ACCENT.resolve()
    fun accentColor(): Color = ACCENT.resolve()
    fun accentText(): Color = ACCENT.resolve()
    fun background(): Color = PAGE.resolve()
    fun backgroundWhite(): Color = PAGE.resolve()
    fun badgeTextColor(): Color = TEXT.resolve()
    fun bookStateColor(): Color = ACCENT.resolve()
    fun border(): Color = DIVIDER.resolve()
    fun borderColor(): Color = DIVIDER.resolve()
    fun buttonBackground(): Color = PAGE.resolve()
    fun buttonColor(): Color = ACCENT.resolve()
    fun cardBackground(): Color = CARD.resolve()
    fun cardBackgroundColor(): Color = CARD.resolve()
    fun cardBg(): Color = CARD.resolve()
    fun cardGradientEnd(): Color = CARD.resolve()
    fun cardGradientStart(): Color = CARD.resolve()
    fun colorPrimary(): Color = ACCENT.resolve()
    fun colorSeparator(): Color = DIVIDER.resolve()
    fun colorSuccess(): Color = ACCENT.resolve()
    fun commentText(): Color = SECONDARY.resolve()
    fun defaultBackground(): Color = PAGE.resolve()
    fun descColor(): Color = SECONDARY.resolve()
    fun divider(): Color = DIVIDER.resolve()
    fun dividerColor(): Color = DIVIDER.resolve()
    fun followButton(): Color = ACCENT.resolve()
    fun getNormalColor(): Color = SECONDARY.resolve()
    fun getPageBackground(): Color = PAGE.resolve()
    fun getSelectedColor(): Color = ACCENT.resolve()
    fun getTabSelectColor(): Color = ACCENT.resolve()
    fun gradientColor(): Color = CARD.resolve()
    fun highlightColor(): Color = ACCENT.resolve()
    fun hintTextColor(): Color = SECONDARY.resolve()
    fun indicatorColor(): Color = ACCENT.resolve()
    fun ipColor(): Color = ACCENT.resolve()
    fun lineColor(): Color = DIVIDER.resolve()
    fun listBackground(): Color = PAGE.resolve()
    fun listenTextColor(): Color = SECONDARY.resolve()
    fun mainBackground(): Color = PAGE.resolve()
    fun mainText(): Color = TEXT.resolve()
    fun nameColor(): Color = TEXT.resolve()
    fun networkErrorBackground(): Color = CARD.resolve()
    fun neutral(): Color = CARD.resolve()
    fun normalColor(): Color = SECONDARY.resolve()
    fun normalTextColor(): Color = SECONDARY.resolve()
    fun pageBackground(): Color = PAGE.resolve()
    fun pageBackgroundColor(): Color = PAGE.resolve()
    fun panelBackgroundColor(): Color = CARD.resolve()
    fun primary(): Color = ACCENT.resolve()
    fun primaryColor(): Color = ACCENT.resolve()
    fun primaryText(): Color = TEXT.resolve()
    fun primaryTextColor(): Color = TEXT.resolve()
    fun secondaryColor(): Color = SECONDARY.resolve()
    fun secondaryText(): Color = SECONDARY.resolve()
    fun secondaryTextColor(): Color = SECONDARY.resolve()
    fun sectionTitleColor(): Color = TEXT.resolve()
    fun selectedColor(): Color = ACCENT.resolve()
    fun selectedTabTextColor(): Color = TEXT.resolve()
    fun selectedTextColor(): Color = TEXT.resolve()
    fun separator(): Color = DIVIDER.resolve()
    fun specialTitleColor(): Color = ACCENT.resolve()
    fun stateColor(): Color = ACCENT.resolve()
    fun statusTextColor(): Color = SECONDARY.resolve()
    fun subText(): Color = SECONDARY.resolve()
    fun subTextColor(): Color = SECONDARY.resolve()
    fun tabBackgroundColor(): Color = PAGE.resolve()
    fun tabBarBackground(): Color = PAGE.resolve()
    fun tabNormalText(): Color = SECONDARY.resolve()
    fun tabSelectedText(): Color = TEXT.resolve()
    fun tabTextColor(): Color = TEXT.resolve()
    fun tagBackground(): Color = CARD.resolve()
    fun tagBorder(): Color = DIVIDER.resolve()
    fun tagTextColor(): Color = TEXT.resolve()
    fun textAccent(): Color = ACCENT.resolve()
    fun textColor(): Color = TEXT.resolve()
    fun textPrimary(): Color = TEXT.resolve()
    fun textSecondary(): Color = SECONDARY.resolve()
    fun textTertiary(): Color = SECONDARY.resolve()
    fun timeColor(): Color = SECONDARY.resolve()
    fun titleColor(): Color = TEXT.resolve()
    fun unselectedColor(): Color = SECONDARY.resolve()
}

/** Whether a page shows dark: the host passes "isDarkMode" in the page parameters. */
object DarkModeChecker {
    fun isDarkMode(pagerData: PageData): Boolean = pagerData.params.optBoolean("isDarkMode", false)
    fun isDark(pagerData: PageData): Boolean = isDarkMode(pagerData)

    /** The shown page's mode; false while no page is shown. */
    fun isDarkMode(): Boolean = try {
        isDarkMode(PagerManager.getCurrentPager().pageData)
    } catch (e: IllegalStateException) {
        false
    }

    /** The user id a page was opened for ("userId", else "id" in its parameters); null when none. */
    fun parseUserId(pagerData: PageData): Long? =
        pagerData.params.optString("userId").toLongOrNull() ?: getIdParam(pagerData)

    /** The "id" parameter of a page, numeric or text; null when it has none. */
    fun getIdParam(pagerData: PageData): Long? = pagerData.params.optString("id").toLongOrNull()
    /** The user a page is opened for (its "userId" or "id" parameter); null when it has none. */
    fun pagerUserId(pagerData: PageData): Long? = pageinfo.pageUserId(pagerData)

    /** The file-name suffix of the mode's asset variant ("_dark" in dark mode). */
    fun suffix(pagerData: PageData): String = if (isDarkMode(pagerData)) "_dark" else ""

    /** Logs the mode a page is used in (a tap that opens another page reports it). */
    fun track(pagerData: PageData) {
        com.tencent.kuikly.core.log.KLog.i("DarkModeChecker", "${pagerData.pageName} dark mode: ${isDarkMode(pagerData)}")
    }
}

/**
 * Colour strings to colours: "#RRGGBB", "#AARRGGBB" (or without "#"). A string that is no colour
 * gives [FALLBACK], a mid grey that stays readable on light and dark pages.
 */
object ColorUtils {
    val FALLBACK = Color(0xFF888888L)

    fun parseOrNull(hex: String?): Color? = hex?.let { Color.parseHexValue(it) }?.let { Color(it) }

    fun parse(hex: String?): Color = parseOrNull(hex) ?: FALLBACK

    fun parseColor(hex: String): Color = parse(hex)

    /** [light] or [dark] by the shown page's mode. */
    fun pick(light: String?, dark: String?): Color = parse(if (DarkModeChecker.isDarkMode()) dark else light)

    fun colorOf(color: Color.Companion, light: String, dark: String = light): Color = pick(light, dark)

    fun parse(color: Color.Companion, light: String, dark: String = light): Color = pick(light, dark)

    fun parseColor(color: Color.Companion, hex: String): Color = parse(hex)
}

fun Color.Companion.themeColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.themedColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.colorOf(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.color(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.dynamicColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parse(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.pick(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.hexColor(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromHexString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.colorOrDefault(hex: String): Color = ColorUtils.parse(hex)

fun Color.Companion.KRMColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)

/** The colour helpers called with Color's companion first, under this package's name. */
typealias ColorUtils2 = colorutils.ColorUtils2
