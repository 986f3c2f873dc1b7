package h.a.j.c0

/**
 * Text checks under the name the code imports: [a] tells whether a text is null or empty.
 */
object s1 {
    @JvmStatic
    fun a(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
