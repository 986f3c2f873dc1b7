package dalsanex.ixrovik.lib.hippy.ui.widget

/**
 * A selection the Hippy page asks the picker for: row [row] of column [column].
 */
data class SelectPicker(val column: Int, val row: Int)
