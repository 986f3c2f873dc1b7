package l3

/**
 * One button of a [MessageDialog]: its text, text colour and size (sp), an optional background
 * colour (-1: none), a bold flag (1: bold) and a margin (dp) before it; the click gets the dialog (without one, the button closes it).
 */
class DialogButton(
    val text: String,
    val colorRes: Int,
    val textSizeSp: Float = 17f,
    val backgroundColorRes: Int = -1,
    val bold: Int = 0,
    val marginDp: Int = 0,
    val onClick: (MessageDialog) -> Unit = { it.dismiss() }
) {
    /** A button of [type] (1: the confirming one, in bold), as the SVIP privilege tab's dialogs make them. */
    constructor(text: String, colorRes: Int, type: Int, onClick: (MessageDialog) -> Unit = { it.dismiss() }) :
        this(text, colorRes, bold = type, onClick = onClick)
}
