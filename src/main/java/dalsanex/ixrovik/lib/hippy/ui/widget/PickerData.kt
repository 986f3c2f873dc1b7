/*
 * Adapts a nullable text and value pair to PickerItem, showing null text as empty.
 */
package dalsanex.ixrovik.lib.hippy.ui.widget

import pickerview.PickerItem

data class PickerData(val text: String?, val value: Any?) : PickerItem {
    override fun getPickerViewText(): String {
        return text ?: ""
    }
}
