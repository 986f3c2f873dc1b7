/*
 * The object's methods take Color's companion as their first argument, and the extensions below
 * are called on the companion. Both turn colour strings into colours through theme.ColorUtils: one
 * string goes to parse, and a light and dark pair goes to pick.
 */
package colorutils

import com.tencent.kuikly.core.base.Color
import theme.ColorUtils

/** Colour strings to colours, called with Color's companion first (see theme.ColorUtils). */
object ColorUtils2 {
    /**
     * The colour comes from the hex string, which is passed to parse as it is.
     */
    fun parseColor(color: Color.Companion, hex: String): Color = ColorUtils.parse(hex)
    /**
     * This shares its name with the method above and is told apart by argument count; the
     * three-argument form goes to pick.
     */
    fun parseColor(color: Color.Companion, light: String, dark: String): Color = ColorUtils.pick(light, dark)
    fun toColor(color: Color.Companion, hex: String): Color = ColorUtils.parse(hex)
    fun fromHex(color: Color.Companion, hex: String): Color = ColorUtils.parse(hex)
    /**
     * Dark defaults to light, so one string gives the same colour in both themes; the same holds
     * for the other pairs with a default.
     */
    fun themeColor(color: Color.Companion, light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
    fun color(color: Color.Companion, light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
    fun colorOf(color: Color.Companion, light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
    fun parse(color: Color.Companion, light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
}

fun Color.Companion.parseColor(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.colorOf(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.color(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.fromHex(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.fromColorString(hex: String): Color = ColorUtils.parse(hex)
fun Color.Companion.gradientColor(light: String, dark: String = light): Color = ColorUtils.pick(light, dark)
fun Color.Companion.solidColor(hex: String): Color = ColorUtils.parse(hex)
