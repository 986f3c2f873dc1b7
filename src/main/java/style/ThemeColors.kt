package style

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** The theme colours under this package's name (see theme.ThemeColors). */
typealias ThemeColors = theme.ThemeColors

fun Color.Companion.fromHex(hex: String): Color = ColorUtils.parse(hex)
