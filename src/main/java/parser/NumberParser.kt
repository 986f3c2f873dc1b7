package parser

/** The app's number parsing ([numbers.NumberParser]) under the package part of the code imports. */
object NumberParser {
    @JvmStatic
    fun parseInt(text: String?, defaultValue: Int): Int = numbers.NumberParser.parseInt(text, defaultValue)

    @JvmStatic
    fun parseLong(text: String?, defaultValue: Long): Long = numbers.NumberParser.parseLong(text, defaultValue)

    /** A remote setting's number, or [defaultValue] when there is none. */
    @JvmStatic
    fun parseIntOrDefault(text: String?, defaultValue: Int): Int = numbers.NumberParser.parseInt(text, defaultValue)

    @JvmStatic
    fun parseFloat(text: String?): Float = numbers.NumberParser.parseFloat(text)

    /** A mark such as a rating ("8.5"), 0 when there is none. */
    @JvmStatic
    fun parse(text: String?): Float = numbers.NumberParser.parseFloat(text)

    /** A count typed by the user, or [defaultValue] when the text is no number. */
    @JvmStatic
    fun parseCount(text: String?, defaultValue: Int): Int = numbers.NumberParser.parseInt(text, defaultValue)
}
