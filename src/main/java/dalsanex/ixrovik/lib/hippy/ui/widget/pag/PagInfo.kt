package dalsanex.ixrovik.lib.hippy.ui.widget.pag

/**
 * What a loaded PAG file reports to the Hippy page: its size, duration (microseconds) and frame rate.
 */
data class PagInfo(val width: Int, val height: Int, val duration: Long, val frameRate: Int)
