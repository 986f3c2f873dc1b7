package theme

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.manager.PagerManager

/**
 * The Kuikly pages' theme colours, light or dark as the page shown asks ("isDarkMode" page
 * parameter, which the host sets from the system's dark mode).
 */
object ThemeColors {
    private fun pick(light: Long, dark: Long): Color = Color(if (isDark()) dark else light)

    fun isDark(): Boolean = try {
        PagerManager.getCurrentPager().pageData.params.optBoolean("isDarkMode", false)
    } catch (e: IllegalStateException) {
        false
    }

    fun pageBackground() = pick(0xFFF5F5F5L, 0xFF121212L)
    fun background() = pick(0xFFFFFFFFL, 0xFF1E1E1EL)
    fun titleColor() = pick(0xFF222222L, 0xFFEEEEEEL)
    fun mainText() = pick(0xFF222222L, 0xFFEEEEEEL)
    fun sectionTitleColor() = pick(0xFF666666L, 0xFFAAAAAAL)
    fun secondaryText() = pick(0xFF999999L, 0xFF888888L)
    fun subText() = pick(0xFF999999L, 0xFF888888L)
    fun neutral() = pick(0xFFEEEEEEL, 0xFF333333L)
    fun accent() = pick(0xFFFE6C35L, 0xFFFE6C35L)
    fun accentText() = pick(0xFFFFFFFFL, 0xFFFFFFFFL)
    fun tagTextColor() = pick(0xFFFE6C35L, 0xFFFE8C5FL)
    fun badgeTextColor() = pick(0xFFFFFFFFL, 0xFFFFFFFFL)
}
