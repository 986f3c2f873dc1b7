package dalsanex.ixrovik

/**
 * Label ids arrive as text and may be absent or malformed; such an id is the default label 0.
 */
object LabelIdUtils {
    @JvmStatic
    fun toPrimitive(labelId: String?): Long = labelId?.trim()?.toLongOrNull() ?: 0L
}
