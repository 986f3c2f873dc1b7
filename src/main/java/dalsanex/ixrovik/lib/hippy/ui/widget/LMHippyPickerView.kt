/*
 * Builds a multi-column Hippy wheel picker from a list of columns, each a list of PickerData rows.
 * setPickerData stores the data and resetWheelViewForDataChange creates one WheelView per column,
 * rebuilding them only when the column count changes and otherwise swapping adapters in place.
 * Style values live in fields that createWheelView reads, so styles set before the data apply to
 * columns created later, while the setters also update existing columns. Each selection change
 * reads all columns through getSelectItemList and sends the items as JSON in an "onChange" event.
 */
package dalsanex.ixrovik.lib.hippy.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout

import androidx.core.view.children

import adapter.ListWheelAdapter

import dalsanex.ixrovik.baseutil.utils.gsonString
import dalsanex.ixrovik.lib.datepicker.wheelview.view.WheelView

import logging.LogConfig
import logging.LogFactory

import com.tencent.ams.dynamicwidget.utils.Utils
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher

import json.JsonSerializer

class LMHippyPickerView : LinearLayout, HippyViewBase {

    private var fontSize: Int = 17
    /**
     * Used as the height of every column, passed through Utils.dp2px, not as the spacing between
     * rows.
     */
    private var rowHeight: Int = 40
    private var fontColor: String = "#333332"
    private var activeFontColor: String = "#f39c11"
    private var activeBgColor: String = "#f39c11"

    /**
     * The outer list index is the column; getSelectItemList expects as many entries as there are
     * WheelView children.
     */
    private var pickerDataList: List<List<PickerData>>? = null

    private var mGestureDispatcher: NativeGestureDispatcher? = null
    /**
     * Only the value 1 makes columns cyclic; any other value turns it off.
     */
    private var loop: Int = 0

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * A null params map still sends the event, with an empty HippyMap.
     */
    private fun callHippyFun(type: String, params: Map<String, Any?>? = null) {
        val map = HippyMap()
        if (params != null) {
            for ((paramKey, paramValue) in params) {
                map.pushObject(paramKey, paramValue)
            }
        }
        HippyViewEvent(type).send(this, map)
    }

    private fun createWheelView(): WheelView {
        val wheelView = WheelView(context)
        // Reads the current style fields, so a column created after a setter call starts with that
        // setter's value.
        wheelView.setCyclic(loop == 1)
        wheelView.setTextSize(fontSize)
        // These fields only hold the defaults or strings that already passed Color.parseColor in a
        // setter.
        wheelView.setTextColorOut(Color.parseColor(fontColor))
        wheelView.setTextColorCenter(Color.parseColor(activeFontColor))
        wheelView.setDividerColor(Color.parseColor(activeBgColor))
        wheelView.setAlphaGradient(true)
        wheelView.setDividerType(WheelView.DividerType.FILL)
        wheelView.setLineSpacingMultiplier(2f)
        wheelView.isCenterLabel(false)
        wheelView.setItemsVisibleCount(5)
        wheelView.setDividerWidth(Utils.dp2px(1f).toInt())
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            Utils.dp2px(rowHeight.toFloat()).toInt()
        ).apply {
            weight = 1f
        }
        wheelView.setLayoutParams(layoutParams)
        return wheelView
    }

    private fun getAllWheelView(): List<WheelView> {
        return this.children.filterIsInstance<WheelView>().toList()
    }

    /**
     * The first argument is the column index and the second the listener's value; neither is used,
     * since the event reports every column's current item.
     */
    private fun onItemSelectedChange(i: Int, row: Int) {
        //每个选择写点事件
        val item = this.getSelectItemList()
        // Nothing is sent when the view and data disagree or a column is empty, because
        // getSelectItemList then returns an empty list.
        if (item.isNotEmpty()) {
            this.callHippyFun("onChange", mapOf("value" to JsonSerializer().toJson(item)))
        }
    }

    private fun resetRowHeight() {
        this.getAllWheelView().forEachIndexed { index, wheelView ->
            val layoutParams = wheelView.layoutParams as LayoutParams?
            layoutParams?.let {
                it.height = Utils.dp2px(rowHeight.toFloat()).toInt()
                wheelView.layoutParams = it
            }
        }
        reLayout()
    }

    private fun resetWheelViewForDataChange() {
        // Null or empty data returns early, so the previous columns and adapters stay on screen.
        val datas = pickerDataList ?: return
        if (datas.isEmpty()) return
        var allWheelViews = this.getAllWheelView()
        // E.g. two columns on screen and three lists arriving: all children are removed and three
        // new wheels are created, each listener capturing its own column index.
        if (allWheelViews.size != datas.size) {
            this.removeAllViews()
            datas.forEachIndexed { index, _ ->
                val wheelView = this.createWheelView()
                wheelView.setOnItemSelectedListener { i ->
                    this.onItemSelectedChange(index, i)
                }
                addView(wheelView)
            }
            allWheelViews = this.getAllWheelView()
        }
        // Runs on every call, so data with the same column count only replaces adapters and keeps
        // the existing wheels, listeners and styles.
        for (i in allWheelViews.indices) {
            val wheelView = allWheelViews[i]
            val data = datas[i]
            wheelView.setAdapter(ListWheelAdapter(data))
        }
        reLayout()
    }

    // 获取当前选择的值
    fun getSelectItemList(): List<PickerData> {
        val allWheelViews = this.getAllWheelView()
        val positions = mutableListOf<Int>()
        for (wheelView in allWheelViews) {
            positions.add(wheelView.currentItem)
        }
        val datas = pickerDataList
        if (positions.isEmpty() || datas == null || datas.isEmpty()) return listOf()
        // Returns an empty list rather than pairing columns with the wrong data.
        if (positions.size != datas.size) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyPickerView.getSelectItem]:getSelectItem error,视图与数据不一致")
            return listOf()
        }
        val items: MutableList<PickerData> = ArrayList(datas.size)
        for (i in datas.indices) {
            val list = datas[i]
            // A column with no rows has no selection, so the result is empty.
            if (list.isEmpty()) return listOf()
            val position = positions[i]
            // Positions past the end clamp to the last row; e.g. a three-row column at position 5
            // yields list[2].
            items.add(if (position < list.size) list[position] else list[list.size - 1])
        }
        return items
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
            val realColor = Color.parseColor(color)
            // Stored only after parseColor succeeds, so createWheelView can parse it again for
            // later columns.
            this.activeBgColor = color
            this.getAllWheelView().forEachIndexed { _, wheelView ->
                wheelView.setDividerColor(realColor)
            }
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyPickerView.setDividerColor]error:${e.gsonString()}")
        }
    }

    // 是否循环
    fun setLoop(loop: Int) {
        this.loop = loop
        this.getAllWheelView().forEachIndexed { index, wheelView ->
            wheelView.setCyclic(loop == 1)
        }
    }

    // 设置选择器的数据
    fun setPickerData(list: List<List<PickerData>>?) {
        // Passing null keeps the existing wheels, since resetWheelViewForDataChange returns early,
        // but getSelectItemList then returns an empty list.
        pickerDataList = list
        this.resetWheelViewForDataChange()
    }

    // 设置高度
    fun setRowHeight(height: Int) {
        // An equal height is a no-op; the value gets no range check here.
        if (this.rowHeight != height) {
            this.rowHeight = height
            this.resetRowHeight()
        }
    }

    // 设置选择器选中的下标
    fun setSelectItem(select: SelectPicker) {
        val count = this.childCount
        // Columns at or past the child count are ignored, as are children that are not WheelView;
        // the row is passed on without a check here.
        if (select.column < count) {
            val wheel = getChildAt(select.column) as? WheelView ?: return
            wheel.setCurrentItem(select.row)
        }
    }

    fun setSelectItems(list: List<SelectPicker>) {
        // Applied in list order, so a later entry for the same column wins.
        list.forEach {
            this.setSelectItem(it)
        }
    }

    // 设置选中条目字体颜色
    fun setTextColorCenter(color: String?) {
        if (color.isNullOrEmpty()) return
        try {
            val realColor = Color.parseColor(color)
            this.activeFontColor = color
            this.getAllWheelView().forEachIndexed { _, wheelView ->
                wheelView.setTextColorCenter(realColor)
            }
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyPickerView.setTextColorCenter]error:${e.gsonString()}")
        }
    }

    // 非选中条目字体颜色
    fun setTextColorOut(color: String?) {
        if (color.isNullOrEmpty()) return
        try {
            val realColor = Color.parseColor(color)
            this.fontColor = color
            this.getAllWheelView().forEachIndexed { _, wheelView ->
                wheelView.setTextColorOut(realColor)
            }
        } catch (e: Exception) {
            LogFactory.errorLogger(LogConfig.DEFAULT)
                .e("XLOG_TAG_HIPPY_VIEW", "[LMHippyPickerView.setTextColorOut]error:${e.gsonString()}")
        }
    }

    // 设置字体大小
    fun setTextSize(size: Int) {
        if (size <= 0) return
        this.fontSize = size
        this.getAllWheelView().forEachIndexed { _, wheelView ->
            wheelView.setTextSize(size)
        }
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
