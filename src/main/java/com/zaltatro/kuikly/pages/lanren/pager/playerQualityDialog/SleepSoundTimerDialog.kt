/*
 * A bottom-sheet dialog where the user picks a sleep-timer start and end time, sees how long the
 * span lasts, and saves the result. Four integer fields hold the hours and minutes. refreshTimes
 * turns them into the zero-padded start and end text and the span shown between them. On creation
 * the dialog asks the bridge for saved values, applies them and refreshes the text. The save
 * button sends the padded values back through the bridge and closes the dialog only if the reply
 * carries code 0. Picker code reaches the state through the internal accessors at the end.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ColorUtils2

/**
 * A page shown as a dialog. The full-screen root paints a backdrop, and the content card is pinned
 * to the bottom of it.
 */
class SleepSoundTimerDialog : BasePage() {

    /**
     * Which of the two time columns is selected. The selected column is drawn at full opacity with
     * a coloured underline; the other is dimmed.
     */
    enum class SelectType { START_TIME, END_TIME }

    // 显示文本
    var sumTime by observable(ObservableThreadSafetyMode.NONE, "")
    /**
     * Display text only. It is rebuilt from the integer fields by refreshTimes, which pads "6:00"
     * to "06:00" as soon as init runs.
     */
    var startTime by observable(ObservableThreadSafetyMode.NONE, "21:00")
    var endTime by observable(ObservableThreadSafetyMode.NONE, "6:00")
    /**
     * Starts on START_TIME. Only the taps on the two time columns and writeCurSelectIndex change
     * it.
     */
    var curSelectIndex by observable(ObservableThreadSafetyMode.NONE, SelectType.START_TIME)

    // 数值状态（用于生成文本）
    var startHour by observable(ObservableThreadSafetyMode.NONE, 21)
    var startMinute by observable(ObservableThreadSafetyMode.NONE, 0)
    var endHour by observable(ObservableThreadSafetyMode.NONE, 6)
    var endMinute by observable(ObservableThreadSafetyMode.NONE, 0)

    // 小时与分钟的选项列表
    var hourList = (0..23).map { "$it" }
    /**
     * Option lists for the pickers: 24 hour entries and 60 minute entries, written without zero
     * padding ("0", "1", …). They are exposed only through readHourList and readMinuteList.
     */
    var minuteList = (0..59).map { "$it" }

    /**
     * Runs once with the default values 21:00 and 6:00, so the text fields are consistent before
     * anything is drawn.
     */
    init {
        refreshTimes()
    }

    /**
     * 根据 startHour/startMinute/endHour/endMinute 刷新显示文本并计算时长
     */
    private fun refreshTimes() {
        // Pads single digits to two characters (7 becomes "07"). saveTimeSettings repeats this
        // padding for the values it sends.
        val sHour = if (startHour < 10) "0$startHour" else "$startHour"
        val sMin = if (startMinute < 10) "0$startMinute" else "$startMinute"
        val eHour = if (endHour < 10) "0$endHour" else "$endHour"
        val eMin = if (endMinute < 10) "0$endMinute" else "$endMinute"

        startTime = "$sHour:$sMin"
        endTime = "$eHour:$eMin"

        // Converts each time into minutes since midnight so the two can be compared and
        // subtracted.
        val totalStartMinutes = startHour * 60 + startMinute
        val totalEndMinutes = endHour * 60 + endMinute

        // 结束时间不晚于开始时间时按跨天计算
        val diffMinutes = if (totalEndMinutes > totalStartMinutes) {
            totalEndMinutes - totalStartMinutes
        } else {
            (24 * 60 - totalStartMinutes) + totalEndMinutes
        }

        // Worked example for 21:00 to 06:00: start is 1260 and end is 360. End is not greater, so
        // the span is (1440 − 1260) + 360 = 540, giving hDiff 9 and mDiff 0. Equal start and end
        // take the same branch and give 1440 minutes, which is 24 hours and 0 minutes.
        val hDiff = diffMinutes / 60
        val mDiff = diffMinutes % 60
        // Whole hours and leftover minutes are written into sumTime, and the middle text of the
        // card displays it.
        sumTime = "$hDiff$mDiff"
    }

    /**
     * The parent created() runs before the load, so pager and its lifecycleScope are ready when
     * the coroutine launches.
     */
    override fun created() {
        LogUtils.i("SleepSoundTimerDialog", "created")
        super.created()
        loadSavedTimeSettings()
    }

    /**
     * 通过 bridge 加载保存的时间设置
     */
    private fun loadSavedTimeSettings() {
        // The coroutine is tied to the page lifecycle scope. The bridge answers through a
        // callback, and the dialog fields are assigned there.
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                PageContextHelper.getBridgeModule(this@SleepSoundTimerDialog).bridge.loadTimeSettings { result ->
                    LogUtils.i("SleepSoundTimerDialog", "loadSavedTimeSettings result: $result")

                    // A null result or a missing "code" key both become −1. Any non-zero code
                    // leaves every field at its current value.
                    val code = result?.optInt("code", -1) ?: -1
                    if (code != 0) {
                        LogUtils.e("SleepSoundTimerDialog", "loadSavedTimeSettings: 获取失败")
                        return@loadTimeSettings
                    }

                    val data = result?.optJSONObject("data")
                    // A successful reply without a "data" object keeps the defaults set in the
                    // field initializers.
                    if (data != null) {
                        // Each missing key falls back to the same value as the matching field
                        // initializer. All four fields are assigned before refreshTimes runs, so
                        // the text is rebuilt once from a complete set.
                        startHour = data.optInt("startHour", 21)
                        startMinute = data.optInt("startMinute", 0)
                        endHour = data.optInt("endHour", 6)
                        endMinute = data.optInt("endMinute", 0)

                        LogUtils.i("SleepSoundTimerDialog", "loadSavedTimeSettings: 加载成功")

                        // 刷新显示
                        refreshTimes()
                    } else {
                        LogUtils.i("SleepSoundTimerDialog", "loadSavedTimeSettings: 数据为空")
                    }
                }
            } catch (e: Exception) {
                // Catches only exceptions raised inside this try block. A failed load is logged,
                // and the dialog keeps showing the defaults.
                LogUtils.e("SleepSoundTimerDialog", "loadSavedTimeSettings: 加载失败 ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * 通过 bridge 保存时间设置
     */
    private fun saveTimeSettings() {
        // Captures the four fields as they are when the coroutine body runs. Values the pickers
        // wrote without calling refreshTimes are still saved, because only the integers are read
        // here.
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                // 格式化时间：小时和分钟都补齐为两位数字符串
                val startHourStr = if (startHour < 10) "0$startHour" else "$startHour"
                val startMinuteStr = if (startMinute < 10) "0$startMinute" else "$startMinute"
                val endHourStr = if (endHour < 10) "0$endHour" else "$endHour"
                val endMinuteStr = if (endMinute < 10) "0$endMinute" else "$endMinute"

                // The times are sent as padded strings, not integers, in the order start hour,
                // start minute, end hour, end minute.
                PageContextHelper.getBridgeModule(this@SleepSoundTimerDialog).bridge.saveTimeSettings(
                    startHourStr,
                    startMinuteStr,
                    endHourStr,
                    endMinuteStr
                ) { result ->
                        LogUtils.i("SleepSoundTimerDialog", "saveTimeSettings result: $result")

                    // On a non-zero or missing code the dialog stays open, so the user can try
                    // again.
                    val code = result?.optInt("code", -1) ?: -1
                    if (code != 0) {
                        LogUtils.e("SleepSoundTimerDialog", "saveTimeSettings: 保存失败")
                        return@saveTimeSettings
                    }

                        LogUtils.i("SleepSoundTimerDialog", "saveTimeSettings: 保存成功 $startHourStr:$startMinuteStr - $endHourStr:$endMinuteStr")
                    // 保存完成后关闭弹窗
                    closePage()
                }
            } catch (e: Exception) {
                LogUtils.e("SleepSoundTimerDialog", "saveTimeSettings: 保存失败 ${e.message}")
                e.printStackTrace()
                    // Only the exception path shows a toast. A non-zero reply code is only logged.
                    PageContextHelper.getBridgeModule(this@SleepSoundTimerDialog).showToast("")
            }
        }
    }

    /**
     * Attribute blocks that read observable fields, such as startTime, sumTime and curSelectIndex,
     * are re-evaluated by Kuikly's reactive system whenever those fields are assigned.
     */
    override fun body(): ViewContainer<*, *>.() -> Unit {
        return {
            attr {
                flex(1f)
                backgroundColor(
                    ColorUtils2.themeColor(Color.Companion,"","")
                )
            }

            // 关闭按钮图标
            Image {
                attr {
                    size(30f, 30f)
                    positionAbsolute()
                    // The card is 428 tall and anchored at bottom 0, so bottom 438 places the
                    // close icon 10 above the card's top edge, near the right side.
                    bottom(438f)
                    right(15f)

                    src(ImageUri.commonAssets("icon_close_dialog.webp"))
                }
                event {
                    click {
                        closePage()
                    }
                }
            }

            // 主内容卡片
            View {
                attr {
                    // Only the top corners are rounded, which matches a sheet that rises from the
                    // bottom of the screen.
                    height(428f)
                    width(pagerData.pageViewWidth)
                    positionAbsolute()
                    left(0f)
                    right(0f)
                    bottom(0f)
                    backgroundColor(
                        ColorUtils2.themeColor(Color.Companion,"","")
                    )
                    borderRadius(10f, 10f, 0f, 0f)
                    flexDirectionColumn()
                }



                // 标题
                Text {
                    attr {
                        text("")
                        fontSize(18f)
                        fontWeight500()
                        color(ColorUtils2.themeColor(Color.Companion,"",""))
                        useDpFontSizeDim(true)
                        alignSelfCenter()
                        marginTop(20f)
                    }
                }

                // 中间卡片（开始/时长/结束）
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        justifyContentSpaceAround()
                        // Subtracting 58 from the page width and adding a left margin of 29 leaves
                        // a 29 gap on each side, which centres the inner card.
                        width(pagerData.pageViewWidth - 58f)
                        height(126f)
                        marginLeft(29f)
                        marginTop(30f)
                        borderRadius(8f)
                        backgroundLinearGradient(
                            0f,
                            Color(0xFF393947),
                            Color(0xFF393A4A),
                            1f,
                            true
                        )
                    }
                    // 开始时间
                    View {
                        attr {
                            flexDirectionColumn()
                            alignItemsCenter()
                            justifyContentCenter()
                        }
                        event {
                            click {
                                // Tapping only changes the selection. The time values are
                                // untouched until a picker writes them through the accessors.
                                curSelectIndex = SelectType.START_TIME
                            }
                        }

                        Text {
                            attr {
                                text(startTime)
                                fontSize(26f)
                                fontWeight500()
                                color(ColorUtils2.themeColor(Color.Companion,"","ffffff"))
                                useDpFontSizeDim(true)
                                // The start text dims only when END_TIME is selected. The end
                                // column mirrors this, so exactly one time is shown at full
                                // opacity.
                                if (curSelectIndex == SelectType.END_TIME) {
                                    opacity(0.4f)
                                } else {
                                    opacity(1f)
                                }
                            }
                        }
                        View {
                            attr {
                                height(3f)
                                width(20f)
                                marginTop(6f)
                                // With no background colour set, the 3×20 bar is invisible. It
                                // shows only under the selected column.
                                if (curSelectIndex == SelectType.START_TIME) {
                                    backgroundColor(ColorUtils2.themeColor(Color.Companion,"","E4E4E9"))
                                }
                            }
                        }
                    }

                    // 中间时长显示
                    Text {
                        attr {
                            // Re-renders whenever refreshTimes assigns sumTime.
                            text(sumTime)
                            fontSize(18f)
                            useDpFontSizeDim(true)
                            color(ColorUtils2.themeColor(Color.Companion,"","ffffff"))
                        }
                    }

                    // 结束时间
                    View {
                        attr {
                            flexDirectionColumn()
                            alignItemsCenter()
                            justifyContentCenter()
                        }
                        event {
                            click {
                                curSelectIndex = SelectType.END_TIME
                            }
                        }
                        Text {
                            attr {
                                text(endTime)
                                fontSize(26f)
                                fontWeight500()
                                color(ColorUtils2.themeColor(Color.Companion,"","ffffff"))
                                useDpFontSizeDim(true)
                                if (curSelectIndex == SelectType.START_TIME) {
                                    opacity(0.4f)
                                } else {
                                    opacity(1f)
                                }
                            }
                        }
                        View {
                            attr {
                                height(3f)
                                width(20f)
                                marginTop(6f)
                                if (curSelectIndex == SelectType.END_TIME) {
                                    backgroundColor(ColorUtils2.themeColor(Color.Companion,"","E4E4E9"))
                                }
                            }
                        }
                    }
                }

                // 底部注释和按钮
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        justifyContentSpaceBetween()
                        marginTop(30f)
                        marginRight(28f)
                        marginLeft(30f)
                    }

                    // flex(1f) lets this note column take all width left over after the fixed
                    // 80×44 button.
                    View {
                        attr {
                            flex(1f)
                            flexDirectionColumn()
                        }
                        Text {
                            attr {
                                text("")
                                color(ColorUtils2.themeColor(Color.Companion,"","E4E4E9"))
                                fontSize(14f)
                                useDpFontSizeDim(true)
                            }
                        }
                        Text {
                            attr {
                                text("")
                                color(ColorUtils2.themeColor(Color.Companion,"","E4E4E9"))
                                fontSize(14f)
                                useDpFontSizeDim(true)
                                marginTop(4f)
                            }
                        }
                    }

                    View {
                        attr {
                            alignItemsCenter()
                            justifyContentCenter()
                            backgroundColor(ColorUtils2.themeColor(Color.Companion,"","29FBE4"))
                            height(44f)
                            width(80f)
                            borderRadius(4f)
                        }
                        event {
                            // Saving runs asynchronously. The dialog closes from the bridge
                            // callback, not here.
                            click { saveTimeSettings() }
                        }

                        Text {
                            attr {
                                text("")
                                color(ColorUtils2.themeColor(Color.Companion,"","191919"))
                                fontSize(18f)
                                useDpFontSizeDim(true)
                                fontWeight500()
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog's state under the names its picker pieces read and write it by.
    internal fun readCurSelectIndex() = curSelectIndex
    /**
     * Changes the selection only. It does not affect the times or trigger a refresh.
     */
    internal fun writeCurSelectIndex(index: SelectType) { curSelectIndex = index }
    internal fun readStartTime() = startTime
    internal fun readEndTime() = endTime
    internal fun readSumTime() = sumTime
    internal fun readHourList() = hourList
    internal fun readMinuteList() = minuteList
    internal fun readStartHour() = startHour
    internal fun readStartMinute() = startMinute
    internal fun readEndHour() = endHour
    /**
     * These writers set a single integer and do not rebuild the text. Callers must call
     * callRefreshTimes or refreshSleepTimer afterwards, or the display keeps showing the old times
     * and span.
     */
    internal fun writeStartHour(hour: Int) { startHour = hour }
    internal fun writeStartMinute(minute: Int) { startMinute = minute }
    internal fun writeEndHour(hour: Int) { endHour = hour }
    internal fun writeEndMinute(minute: Int) { endMinute = minute }
    /**
     * Same effect as writeEndMinute: it sets endMinute and does not refresh.
     */
    internal fun onEndMinuteChange(minute: Int) { endMinute = minute }
    internal fun callRefreshTimes() = refreshTimes()
    /**
     * Same call as callRefreshTimes, kept under a second name for callers that use it.
     */
    internal fun refreshSleepTimer() = refreshTimes()
    /**
     * Starts the same save-and-close path as the save button.
     */
    internal fun onSaveTimeSettings() = saveTimeSettings()

    /**
     * Static-style forwarders that take the dialog explicitly and delegate to the instance
     * writers. They share those writers' rule that a refresh must follow.
     */
    internal companion object {
        fun writeStartHour(dialog: SleepSoundTimerDialog, hour: Int) = dialog.writeStartHour(hour)
        fun writeStartMinute(dialog: SleepSoundTimerDialog, minute: Int) = dialog.writeStartMinute(minute)
        fun writeEndHour(dialog: SleepSoundTimerDialog, hour: Int) = dialog.writeEndHour(hour)
        fun writeEndMinute(dialog: SleepSoundTimerDialog, minute: Int) = dialog.writeEndMinute(minute)
        fun callRefreshTimes(dialog: SleepSoundTimerDialog) = dialog.callRefreshTimes()
    }
}
