package dalsanex.ixrovik.listen.earning.model

import java.io.Serializable

/**
 * One float entry of the earning suspend view: its display settings and the task it leads to.
 */
data class FloatEntry(
    val floatEntryItem: FloatEntryItem? = null,
    val task: TaskParam? = null,
) : Serializable
