package wheel

import android.view.View
import dalsanex.ixrovik.lib.datepicker.wheelview.adapter.WheelAdapter
import dalsanex.ixrovik.lib.datepicker.wheelview.view.WheelView
import dalsanex.ixrovik.pro.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Drives the six wheels of a date-time picker (the children of [view] with the ids year, month,
 * day, hour, min and second): each wheel's rows follow the range and the wheels before it (the
 * days of the selected month, the months and days allowed at the range's first and last year).
 * [type] says which wheels show, in year-to-second order.
 */
class WheelTime(
    private val view: View,
    private var type: BooleanArray,
    gravity: Int,
    textSize: Int,
) {
    private val wheels: List<WheelView> = listOf(R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second)
        .map { view.findViewById(it) }

    private var start: Calendar = Calendar.getInstance().apply { set(DEFAULT_START_YEAR, 0, 1, 0, 0, 0) }
    private var end: Calendar = Calendar.getInstance().apply { set(DEFAULT_END_YEAR, 11, 31, 23, 59, 59) }
    private var onChange: (() -> Unit)? = null

    /** The selected value of each wheel: year, month (1-12), day, hour, minute, second. */
    private val values = IntArray(6)

    init {
        val now = Calendar.getInstance()
        values[0] = now[Calendar.YEAR]
        values[1] = now[Calendar.MONTH] + 1
        values[2] = now[Calendar.DAY_OF_MONTH]
        values[3] = now[Calendar.HOUR_OF_DAY]
        values[4] = now[Calendar.MINUTE]
        values[5] = 0
        wheels.forEachIndexed { index, wheel ->
            wheel.setTextSize(textSize)
            wheel.setOnItemSelectedListener { row ->
                val adapter = wheel.getAdapter() as? RangeAdapter ?: return@setOnItemSelectedListener
                values[index] = adapter.min + row
                refresh()
                onChange?.invoke()
            }
        }
        setType(type)
        refresh()
    }

    fun setType(type: BooleanArray) {
        this.type = type
        wheels.forEachIndexed { index, wheel ->
            wheel.visibility = if (type.getOrElse(index) { false }) View.VISIBLE else View.GONE
        }
    }

    fun setRange(start: Calendar, end: Calendar) {
        this.start = start.clone() as Calendar
        this.end = end.clone() as Calendar
        refresh()
    }

    /** Selects a time; [month] is zero-based, as Calendar.MONTH is. */
    fun setSelectedTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {
        values[0] = year
        values[1] = month + 1
        values[2] = day
        values[3] = hour
        values[4] = minute
        values[5] = second
        refresh()
    }

    /** The selected time in [getDateFormat]'s form. */
    fun getTimeText(): String =
        String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", values[0], values[1], values[2], values[3], values[4], values[5])

    fun setOnChangeListener(listener: () -> Unit) {
        onChange = listener
    }

    fun setItemsVisibleCount(count: Int) = wheels.forEach { it.setItemsVisibleCount(count) }

    fun setCyclic(cyclic: Boolean) = wheels.forEach { it.setCyclic(cyclic) }

    fun setDividerType(type: WheelView.DividerType) = wheels.forEach { it.setDividerType(type) }

    fun setLineSpacingMultiplier(multiplier: Float) = wheels.forEach { it.setLineSpacingMultiplier(multiplier) }

    fun setCenterLabel(isCenterLabel: Boolean) = wheels.forEach { it.isCenterLabel(isCenterLabel) }

    fun setAlphaGradient(gradient: Boolean) = wheels.forEach { it.setAlphaGradient(gradient) }

    fun setDividerColor(color: Int) = wheels.forEach { it.setDividerColor(color) }

    fun setTextColorCenter(color: Int) = wheels.forEach { it.setTextColorCenter(color) }

    fun setTextColorOut(color: Int) = wheels.forEach { it.setTextColorOut(color) }

    fun setTextSize(size: Int) = wheels.forEach { it.setTextSize(size) }

    /** The unit shown after each wheel's value, in year-to-second order; null shows none. */
    fun setLabels(year: String?, month: String?, day: String?, hour: String?, minute: String?, second: String?) {
        listOf(year, month, day, hour, minute, second).forEachIndexed { index, label -> wheels[index].setLabel(label) }
    }

    /**
     * Recomputes every wheel's rows from the range and the wheels before it, moving a value that
     * fell outside its rows to the nearest one, then points each wheel at its value.
     */
    private fun refresh() {
        for (index in 0 until 6) {
            val (min, max) = bounds(index)
            values[index] = values[index].coerceIn(min, max)
            val wheel = wheels[index]
            val adapter = wheel.getAdapter() as? RangeAdapter
            if (adapter == null || adapter.min != min || adapter.max != max) wheel.setAdapter(RangeAdapter(min, max))
            wheel.setCurrentItem(values[index] - min)
        }
    }

    /** The lowest and highest value wheel [index] may take, given the values of the wheels before it. */
    private fun bounds(index: Int): Pair<Int, Int> {
        val startFields = fields(start)
        val endFields = fields(end)
        // The range limits this wheel only while every wheel before it sits on the range's edge.
        val atStart = (0 until index).all { values[it] == startFields[it] }
        val atEnd = (0 until index).all { values[it] == endFields[it] }
        val natural = when (index) {
            0 -> startFields[0] to endFields[0]
            1 -> 1 to 12
            2 -> 1 to daysIn(values[0], values[1])
            3 -> 0 to 23
            else -> 0 to 59
        }
        val min = if (atStart && index > 0) maxOf(natural.first, startFields[index]) else natural.first
        val max = if (atEnd && index > 0) minOf(natural.second, endFields[index]) else natural.second
        return min to maxOf(min, max)
    }

    private fun fields(c: Calendar) = intArrayOf(
        c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH],
        c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], c[Calendar.SECOND]
    )

    private fun daysIn(year: Int, month: Int): Int =
        Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)

    /** The numbers [min]..[max], one a row. */
    private class RangeAdapter(val min: Int, val max: Int) : WheelAdapter<Int> {
        override fun getItemsCount(): Int = max - min + 1

        override fun getItem(index: Int): Int? = if (index in 0..max - min) min + index else null

        override fun indexOf(item: Int?): Int = if (item != null && item in min..max) item - min else -1
    }

    companion object {
        private const val DEFAULT_START_YEAR = 1900
        private const val DEFAULT_END_YEAR = 2100

        /** The form of [getTimeText]. */
        @JvmStatic
        fun getDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
}
