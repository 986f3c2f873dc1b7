/*
 * Gives Kuikly's Color companion many names that all lead into theme.ColorUtils. The two-string
 * forms take a light and a dark colour string and hand both to ColorUtils.pick. The one-string
 * forms read a single colour string through ColorUtils.parse, and colorFromOrNull uses
 * ColorUtils.parseOrNull. The invoke operator below lets callers write Color(light, dark) for the
 * same pick.
 */
package sn

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** The theme colours under this package's name (see theme.ThemeColors). */
typealias ThemeColors = theme.ThemeColors
typealias ColorUtils2 = colorutils.ColorUtils2

/**
 * When dark is left out, the light string is used for both: colorFrom("#FFFFFF") passes "#FFFFFF"
 * to pick twice.
 */
fun Color.Companion.colorFrom(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.colorOf(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColorPair(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.themeColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
/**
 * Reads one colour string through ColorUtils.parse, with no separate dark string.
 */
fun Color.Companion.fromHex(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.hexColor(hex: String): Color = ColorUtils.parse(hex)
/**
 * The only form here whose result can be null, exactly when parseOrNull gives null.
 */
fun Color.Companion.colorFromOrNull(hex: String): Color? = ColorUtils.parseOrNull(hex)
fun Color.Companion.fromHexString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.colorOrDefault(hex: String): Color = ColorUtils.parse(hex)
/**
 * On Color this parse takes a light and a dark string and goes through pick, while
 * ColorUtils.parse takes a single string.
 */
fun Color.Companion.parse(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.color(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.resolveColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.rgba(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.toColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColorWithDefault(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.parseHexColor(hex: String): Color = ColorUtils.parse(hex)

/** A colour for each mode, called as Color(light, dark). */
operator fun Color.Companion.invoke(light: String, dark: String): Color = ColorUtils.pick(light, dark)
