/*
 * Extensions on Color's companion turn colour strings into colours, each by a single call to
 * theme.ColorUtils. The two-string forms hand a light and a dark string to ColorUtils.pick, and
 * the one-string forms hand a hex string to ColorUtils.parse. All these names lead to the same two
 * calls, so any change of behaviour belongs in ColorUtils.
 */
package colors

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** The theme colours under this package's name (see theme.ThemeColors). */
typealias ThemeColors = theme.ThemeColors

/**
 * Leaving dark out passes light twice, so one string stands for both themes; every two-string form
 * below has the same default.
 */
fun Color.Companion.colorFrom(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.colorOf(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.createColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.dualColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
/**
 * The hex forms take one string only and go to parse, not pick.
 */
fun Color.Companion.colorFromHex(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromHex(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.plainColor(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.hexColor(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromStrings(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parse(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.fromString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromColorString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromHexString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.themeColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.themedColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseHex(hex: String): Color = ColorUtils.parse(hex)
