package adapter

import dalsanex.ixrovik.lib.datepicker.wheelview.adapter.WheelAdapter

/**
 * The rows of a WheelView from a list, in its order.
 */
class ListWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T? = items.getOrNull(index)

    override fun indexOf(item: T?): Int = items.indexOf(item)
}
