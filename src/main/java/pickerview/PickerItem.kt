package pickerview

/**
 * An entry of a wheel picker: the wheel shows the text that getPickerViewText returns.
 */
interface PickerItem {
    fun getPickerViewText(): String
}
