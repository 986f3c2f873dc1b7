package colorutil

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** Colour strings to colours under the names the pages call (see theme.ColorUtils). */
fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.colorFrom(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.fromHex(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromHexString(hex: String): Color = ColorUtils.parse(hex)

typealias ColorUtils2 = colorutils.ColorUtils2
