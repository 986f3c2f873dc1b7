/*
 * Renders one order-record row. body() reads the OrderItem from OrderListItemViewAttr and turns
 * its createTime into text with formatTime, which relies on isLeapYear and getDaysInMonth. It also
 * turns the fee strings into display prices, then builds a nested View/Text tree. All derived
 * values are computed once per body() call and captured by the returned builder, while vif
 * conditions decide which parts appear. The ViewContainer extension at the end adds the view to a
 * parent DSL.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import colorutil.colorFrom
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class OrderListItemView : ComposeView<OrderListItemViewAttr, OrderListItemViewEvent>() {

    /**
     * Converts a Unix timestamp to "yyyy-MM-dd HH:mm:ss" by hand, walking years and then months
     * from 1970; e.g. 0 plus the 8-hour shift gives "1970-01-01 08:00:00". Any exception yields an
     * empty string.
     */
    private fun formatTime(timestamp: Long): String {
        return try {
            // Values above 10,000,000,000 are taken as milliseconds and divided by 1000, so
            // 1,700,000,000,000 becomes 1,700,000,000; smaller values are taken as seconds.
            val ts = if (timestamp > 10000000000L) timestamp / 1000 else timestamp
            val totalSeconds = ts + 28800 // +8小时，转为北京时区

            val hours = ((totalSeconds / 3600) % 24).toInt()
            val minutes = ((totalSeconds / 60) % 60).toInt()
            val seconds = (totalSeconds % 60).toInt()

            // Whole days since the epoch in the shifted time. The loop subtracts full years until
            // fewer than a year's days remain, leaving a zero-based day of the year.
            var days = (totalSeconds / 86400).toInt()
            var year = 1970

            while (true) {
                val daysInYear = if (isLeapYear(year)) 366 else 365
                if (days < daysInYear) break
                days -= daysInYear
                year++
            }

            var month = 1
            // Since days is now below the year's length, this loop stops by December; e.g. day 59
            // of a non-leap year subtracts 31 and 28, leaving March with days 0, so day is 1.
            while (month <= 12) {
                val daysInMonth = getDaysInMonth(year, month)
                if (days < daysInMonth) break
                days -= daysInMonth
                month++
            }

            val day = days + 1

            // padStart keeps each field fixed-width, e.g. month 3 becomes "03".
            val yearStr = year.toString().padStart(4, '0')
            val monthStr = month.toString().padStart(2, '0')
            val dayStr = day.toString().padStart(2, '0')
            val hourStr = hours.toString().padStart(2, '0')
            val minuteStr = minutes.toString().padStart(2, '0')
            val secondStr = seconds.toString().padStart(2, '0')

            "$yearStr-$monthStr-$dayStr $hourStr:$minuteStr:$secondStr"
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    private fun isLeapYear(year: Int): Boolean {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)
    }

    /**
     * Months outside 1..12 give 0, but formatTime only asks for 1..12.
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            2 -> if (isLeapYear(year)) 29 else 28
            else -> 0
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        // With no order set, the view renders nothing.
        val order = attr.orderItem ?: return {}

        val formattedTime = formatTime(order.createTime)
        // Fee strings are parsed and divided by 100; unparsable or missing values count as 0.0.
        val totalFee = order.totalFee.toDoubleOrNull() ?: 0.0
        val originalPrice = totalFee / 100.0

        val discountPrice = order.discountTotalFee?.toDoubleOrNull() ?: 0.0
        val discountFee = discountPrice / 100.0

        // A discount applies only when the discount fee is present, positive and greater than the
        // original price; e.g. totalFee "1000" and discountTotalFee "1500" give 10.0 versus 15.0,
        // so hasDiscount is true.
        val hasDiscount = !order.discountTotalFee.isNullOrEmpty() && discountFee > 0 && discountFee > originalPrice
        // Difference of the two fees divided by 100, which is 5.0 for the example above; without a
        // discount it is 0.0.
        val actualPrice = if (hasDiscount && !order.discountTotalFee.isNullOrEmpty()) {
            (discountPrice - totalFee) / 100.0
        } else {
            0.0
        }

        // Double.toString formats the shown price, so 10.0 displays as "10.0".
        val priceText = (if (hasDiscount) discountFee else originalPrice).toString()

        return {
            View {
                attr {
                    flex(1f)
                    flexDirectionColumn()
                    backgroundColor(Color.colorFrom("", ""))
                }
                View {
                    attr {
                        paddingRight(15f)
                        paddingTop(15f)
                        paddingBottom(12f)
                    }
                    // All the row content renders only while isRecharge is false.
                    vif({ !ctx.attr.isRecharge }) {
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()  // 垂直居中
                                paddingLeft(15f)
                            }
                            View {
                                attr {
                                    flex(1f)
                                    flexDirectionColumn()
                                    marginRight(10f)
                                }
                                // The remark line shows only for a partial purchase (not
                                // boughtAll) with at least one section and a non-empty remark.
                                vif({ !order.boughtAll && order.totalSection > 0 && order.remark.length > 0 }) {
                                    Text {
                                        attr {
                                            text(order.remark)
                                            fontSize(12f)
                                            fontWeight400()
                                            lineHeight(15f)
                                            color(Color.colorFrom("", ""))
                                            marginBottom(5f)
                                            lines(2)
                                        }
                                    }
                                }
                                Text {
                                    attr {
                                        // The title uses firstSection for a partial purchase with
                                        // sections, otherwise the remark if non-empty, otherwise
                                        // the name.
                                        val hasFirstSection = !order.boughtAll &&
                                            order.totalSection > 0 &&
                                            !order.firstSection.isNullOrEmpty()
                                        val baseText = when {
                                            hasFirstSection -> order.firstSection!!
                                            order.remark.length > 0 -> order.remark
                                            else -> order.name
                                        }
                                        // With more than one section, the number of other sections
                                        // is appended, e.g. totalSection 3 appends 2.
                                        val displayText = if (order.totalSection > 1) {
                                            baseText + "" + (order.totalSection - 1) + ""
                                        } else {
                                            baseText
                                        }
                                        text(displayText)
                                        fontSize(16f)
                                        lineHeight(20f)
                                        fontWeight600()
                                        color(Color.colorFrom("", ""))
                                        marginBottom(5f)
                                        lines(2)
                                    }
                                }
                                View {
                                    attr {
                                        flexDirectionRow()
                                        alignItemsCenter()
                                    }
                                    Text {
                                        attr {
                                            text(formattedTime)
                                            fontSize(12f)
                                            fontWeight400()
                                            lineHeight(16f)
                                            color(Color.colorFrom("", ""))
                                        }
                                    }
                                    // The payment type text appears only when payType is
                                    // non-empty.
                                    vif({ !order.payType.isNullOrEmpty() }) {
                                        Text {
                                            attr {
                                                text(order.payType ?: "")
                                            }
                                        }
                                    }
                                }
                            }
                            Text {
                                attr {
                                    text(priceText)
                                }
                            }
                            // The second amount, actualPrice, appears only when hasDiscount is
                            // true.
                            vif({ hasDiscount }) {
                                Text {
                                    attr {
                                        text(actualPrice.toString())
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Factories the framework calls to create this view's attr and event objects.
     */
    override fun createAttr(): OrderListItemViewAttr = OrderListItemViewAttr()

    override fun createEvent(): OrderListItemViewEvent = OrderListItemViewEvent()
}

/**
 * DSL entry point: creates an OrderListItemView, adds it to this container and applies init to set
 * its attr and event.
 */
fun ViewContainer<*, *>.OrderListItemView(init: OrderListItemView.() -> Unit) {
    addChild(OrderListItemView(), init)
}
