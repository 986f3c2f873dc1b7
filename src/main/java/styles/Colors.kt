package styles

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** A colour string to a colour (see theme.ColorUtils). */
fun Color.Companion.fromHex(hex: String): Color = ColorUtils.parse(hex)
