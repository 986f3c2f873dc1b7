package utils

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** A light/dark colour pair (or one colour) to the shown page's colour (see theme.ColorUtils). */
fun Color.Companion.parse(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.parseColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
