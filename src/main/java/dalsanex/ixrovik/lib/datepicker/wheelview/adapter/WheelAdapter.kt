package dalsanex.ixrovik.lib.datepicker.wheelview.adapter

/**
 * The rows of a WheelView.
 */
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T?

    fun indexOf(item: T?): Int
}
