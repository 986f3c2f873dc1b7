/*
 * Inflates a footer row with a count label and a send button into this ConstraintLayout and
 * forwards their clicks to a SendEventListener. The count click sets the label's selected state
 * and reports only once until resetCount clears it, while the send click reports every time.
 * Callers also push the count text, the send button's clickability and a background tint.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.common.ui.ViewClickBinder

/**
 * 送礼倍数选择器
 * 可设置包含的数字、发送按钮、主题颜色
 */
class GiftSendNormalView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    private val clContainer by lazy { findViewById<ConstraintLayout>(R.id.rif_business_gift_panel_foot_send_normal_container) }
    private val countView by lazy { findViewById<TextView>(R.id.rif_business_gift_panel_foot_send_normal_count) }
    private val tvSend by lazy { findViewById<TextView>(R.id.rif_business_gift_panel_foot_send_normal_send) }

    internal var eventListener: SendEventListener? = null

    /**
     * This must run before the first access to the lazy view fields, because they look children up
     * by id inside the inflated layout.
     */
    init {
        View.inflate(
            context,
            R.layout.rif_business_gift_panel_foot_send_normal, this
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 点击数量时仅在未选中状态下回调一次
        ViewClickBinder.bindClick(countView) {
            if (!countView.isSelected) {
                countView.isSelected = true
                eventListener?.onCountClick()
            }
        }

        ViewClickBinder.bindClick(tvSend) {
            eventListener?.onSendClick()
        }
    }

    fun setCount(count: Long) {
        countView.text = count.toString()
    }

    fun setSendEnabled(enable: Boolean) {
        tvSend.isClickable = enable
    }

    /**
     * Clearing the selected state lets the next count click reach onCountClick again.
     */
    fun resetCount() {
        countView.isSelected = false
    }

    fun setEventListener(listener: SendEventListener?) {
        eventListener = listener
    }

    fun setThemeColor(themeColor: Int) {
        clContainer.background.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
    }

    interface SendEventListener {
        fun onCountClick()
        fun onSendClick()
    }
}
