/*
 * Color-companion extensions here pass a light and a dark string to ColorUtils.pick, or one hex
 * string to ColorUtils.parse; leaving dark out passes light twice.
 */
package color

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** The colour helpers under this package's name (see colorutils.ColorUtils2, theme.ColorUtils). */
typealias ColorUtils2 = colorutils.ColorUtils2

fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.themeColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.hexColor(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.dynamicColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
