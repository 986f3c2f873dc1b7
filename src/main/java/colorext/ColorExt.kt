package colorext

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** Colour strings to colours under the names the pages call (see theme.ColorUtils). */
fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColorPair(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.colorOf(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColorString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.parseHex(hex: String): Color = ColorUtils.parse(hex)
