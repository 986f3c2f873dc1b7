package textutil

/** Whether [text] holds any character (null and "" hold none). */
fun hasContent(text: String?): Boolean = !text.isNullOrEmpty()
