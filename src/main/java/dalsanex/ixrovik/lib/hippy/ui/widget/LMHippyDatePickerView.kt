/*
 * Hosts a six-column date and time wheel inside a Hippy view and reports the chosen moment back to
 * the script side. The constructor adds six WheelView children, hands this layout to a WheelTime
 * that drives them, and hooks its change listener so each scroll sends an "onChange" event
 * carrying getSelectTime(). The range (startDate, endDate) and the last requested selection
 * (setPickerTime) are kept here, so a selection made before the range arrives is applied again
 * once setTimeRange succeeds. The colour and size setters forward to WheelTime only after their
 * input passes validation.
 */
package dalsanex.ixrovik.lib.hippy.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout

import wheel.WheelTime

import dalsanex.ixrovik.baseutil.utils.gsonString
import dalsanex.ixrovik.lib.datepicker.wheelview.view.WheelView
import dalsanex.ixrovik.lib.hippy.R

import logging.LogConfig
import logging.LogFactory

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher

import java.util.Calendar

class LMHippyDatePickerView : LinearLayout, HippyViewBase {
    /**
     * Built in the constructor after initWheelView, so the six child views with the R.id ids
     * already exist when WheelTime receives this layout.
     */
    private val wheelTime: WheelTime

    private var fontSize: Int = 17
    private var fontColor: String = "#333332"
    private var activeFontColor: String = "#f39c11"
    private var activeBgColor: String = "#f39c11"
    private var loop: Int = 0

    /**
     * -1 means no selection has been requested; setTimeRange reapplies the stored value only when
     * it is zero or more.
     */
    private var setPickerTime: Long = -1
    /**
     * Both bounds start at 0, so whichever of setStartDate and setEndDate arrives first is
     * compared against 0; e.g. setEndDate(1000) on its own already applies the range 0..1000.
     */
    private var endDate: Long = 0
    private var startDate: Long = 0

    private var mGestureDispatcher: NativeGestureDispatcher? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.orientation = HORIZONTAL
        gravity = Gravity.CENTER
        initWheelView()

        // The six flags match the array setShowMode uses for "yyyy-MM-dd HH:mm", so that layout is
        // the default until setShowMode changes it.
        wheelTime = WheelTime(
            this,
            booleanArrayOf(true, true, true, true, true, false),
            Gravity.CENTER, 18
        )
        wheelTime.setItemsVisibleCount(5)

        wheelTime.setCyclic(true)

        wheelTime.setDividerType(WheelView.DividerType.FILL)

        wheelTime.setLineSpacingMultiplier(2f)
        wheelTime.setCenterLabel(false)

        wheelTime.setAlphaGradient(false)

        wheelTime.setLabels(null, null, null, null, null, null)

        // 滚动变化时把选中时间回传给 hippy
        wheelTime.setOnChangeListener {
            // getSelectTime returns 0 when the wheel text cannot be parsed, so listeners can
            // receive 0 here.
            callHippyFun("onChange", getSelectTime())
        }
    }

    //传数据给到hippy
    private fun callHippyFun(type: String, params: Any? = null) {
        // Maps are copied entry by entry into a HippyMap with every key turned into a string (a
        // null key becomes "null"); anything else, such as the Long from getSelectTime, is sent
        // unchanged.
        if (params is Map<*, *>) {
            val map = HippyMap()
            for ((paramKey, paramValue) in params) {
                map.pushObject("$paramKey", paramValue)
            }
            HippyViewEvent(type).send(this, map)
        } else {
            HippyViewEvent(type).send(this, params)
        }
    }

    /**
     * Every column gets weight 1 and the full height of this layout, so the wheels share the
     * leftover width equally.
     */
    private fun createWheelView(): WheelView {
        val wheelView = WheelView(context)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT,
        ).apply {
            weight = 1f
        }
        wheelView.setLayoutParams(layoutParams)
        return wheelView
    }

    private fun getCalendar(time: Long): Calendar {
        return Calendar.getInstance().apply {
            this.timeInMillis = time
        }
    }

    private fun initWheelView() {
        // The order of this list fixes the left-to-right order of the columns, since each view is
        // appended in turn.
        listOf(R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second).forEach { id ->
            createWheelView().apply {
                this.id = id
            }.also {
                this.addView(it)
            }
        }
        reLayout()
    }

    // 获取选中的时间
    fun getSelectTime(): Long {
        return try {
            // Reads the wheels back through WheelTime's own text and date format instead of
            // tracking values here; a parse failure or a null date falls into the catch block and
            // yields 0.
            val date = WheelTime.getDateFormat().parse(wheelTime.getTimeText())
            date!!.time
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.getSelectTime]error:${e.gsonString()}")
            0
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var handled = super.onTouchEvent(event)
        if (mGestureDispatcher != null) {
            // Kotlin's or evaluates both sides, so the dispatcher always sees the event even when
            // super has already handled it.
            handled = handled or mGestureDispatcher!!.handleTouchEvent(event)
        }
        return handled
    }

    // 设置中间线的颜色
    fun setDividerColor(color: String?) {
        if (color.isNullOrEmpty()) return
        try {
            // parseColor throws on an unknown colour string, so the field and the wheel change
            // only after the string validates; bad input is logged and otherwise ignored.
            val realColor = Color.parseColor(color)
            this.activeBgColor = color
            wheelTime.setDividerColor(realColor)
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.setDividerColor]error:${e.gsonString()}")
        }
    }

    // 设置结束时间
    fun setEndDate(time: Long) {
        this.endDate = time
        if (this.startDate < this.endDate) {
            this.setTimeRange(this.startDate, this.endDate)
        }
    }

    // 设置选中时间
    fun setSelectTime(seconds: Long) {
        try {
            // getCalendar treats the value as epoch milliseconds in the default time zone;
            // Calendar.MONTH is zero-based, so 1 March arrives as month 2.
            val calendar = getCalendar(seconds)
            wheelTime.setSelectedTime(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH],
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            )
            // Stored only after setSelectedTime returns, so a failed call leaves the previous
            // value for setTimeRange to reapply.
            this.setPickerTime = seconds
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.setSelectTime]error:${e.gsonString()}")
        }
    }

    fun setShowMode(showMode: String?) {
        if (showMode.isNullOrEmpty()) return
        // Only these four exact strings change the columns; any other value leaves the current
        // layout as it is.
        when (showMode) {
            "yyyy-MM-dd HH:mm" -> {
                // 显示 年 月 日 时 分
                wheelTime.setType(booleanArrayOf(true, true, true, true, true, false))
            }

            "yyyy-MM" -> {
                //显示年 月
                wheelTime.setType(booleanArrayOf(true, true, false, false, false, false))
            }

            "yyyy-MM-dd" -> {
                //显示年 月 日
                wheelTime.setType(booleanArrayOf(true, true, true, false, false, false))
            }

            "HH-mm" -> {
                //显示时间
                wheelTime.setType(booleanArrayOf(false, false, false, true, true, false))
            }
        }
    }

    // 设置开始时间
    fun setStartDate(time: Long) {
        this.startDate = time
        if (this.startDate < this.endDate) {
            this.setTimeRange(startDate, endDate)
        }
    }

    // 设置选中条目字体颜色
    fun setTextColorCenter(color: String?) {
        if (color.isNullOrEmpty()) return
        try {
            val realColor = Color.parseColor(color)
            this.activeFontColor = color
            wheelTime.setTextColorCenter(realColor)
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.setTextColorCenter]error:${e.gsonString()}")
        }
    }

    // 非选中条目字体颜色
    fun setTextColorOut(color: String?) {
        if (color.isNullOrEmpty()) return
        try {
            val realColor = Color.parseColor(color)
            this.fontColor = color
            wheelTime.setTextColorOut(realColor)
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.setTextColorOut]error:${e.gsonString()}")
        }
    }

    // 设置字体大小
    fun setTextSize(size: Int) {
        // Zero and negative sizes are ignored, keeping the previous size.
        if (size <= 0) return
        this.fontSize = size
        wheelTime.setTextSize(size)
        LogFactory.debugLogger(LogConfig.DEFAULT)
            .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.setTextSize]size:$size")
    }

    // 设置起始时间和结束时间
    fun setTimeRange(start: Long, end: Long) {
        // Equal or reversed bounds are rejected and logged, leaving startDate, endDate and the
        // wheels unchanged.
        if (start < end) {
            this.startDate = start
            this.endDate = end
            wheelTime.setRange(getCalendar(start), getCalendar(end))
            // Reapplies the pending selection after the range changes; e.g. setSelectTime(5000)
            // followed by setTimeRange(0, 10000) calls setSelectTime(5000) again once the new
            // range is set.
            if (this.setPickerTime >= 0) {
                this.setSelectTime(this.setPickerTime)
            }
        } else {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyDatePickerView.setTimeRange]error:startDate:$start,endDate:$end")
        }
    }

    fun setLoop(loop: Int) {
        this.loop = loop
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return mGestureDispatcher
    }

    override fun setGestureDispatcher(gestureDispatcher: NativeGestureDispatcher?) {
        mGestureDispatcher = gestureDispatcher
    }

    private fun reLayout() {
        // Posted so it runs after the current pass; it measures and lays out the children at the
        // view's current exact size, and does nothing while width or height is still 0.
        post {
            if (width > 0 && height > 0) {
                measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
                layout(left, top, right, bottom)
            }
        }
    }
}
