/*
 * A tab label with a small dot marker, switched between a selected look (16sp, white) and an
 * unselected look (14sp, half-transparent white). select() also hides the dot. type is a plain
 * field for callers and is not read here.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger

class GiftPanelTabView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Set and read only by callers; nothing in this class uses it.
     */
    var type = 0

    private val unselectedTextSize = 14F
    private val selectedTextSize = 16F

    init {
        inflate(context, R.layout.rif_business_gift_panel_tab_layout, this)
    }

    private val tvName by lazy { findViewById<TextView>(R.id.rif_business_gift_panel_tab_name) }

    /**
     * Holds the name passed to setName, with null stored as an empty string. The log lines use
     * this value.
     */
    internal var name: String? = null

    fun setName(name: String?) {
        // A null name becomes an empty string, so the label is cleared rather than left as it was.
        this.name = name ?: ""
        tvName.text = this.name
    }

    private val vDot by lazy { findViewById<View>(R.id.rif_business_gift_panel_tab_dot) }


    private var tipsVisible = false

    fun setTipsVisible(visible: Boolean) {
        Logger.i(TAG, "[notifyTips] name:$name")
        this.tipsVisible = visible
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
        vDot.visibility = if (tipsVisible) View.VISIBLE else View.GONE
    }

    fun select() {
        Logger.i(TAG, "[select] name:$name")
        // Selecting the tab clears its tips dot
        if (tipsVisible) {
            setTipsVisible(false)
        }
        // The textSize setter takes sp, so selection enlarges the label from 14sp to 16sp.
        tvName.textSize = selectedTextSize
        tvName.setTextColor(Color.WHITE)
    }

    /**
     * Leaves the dot as it is; only select() clears it.
     */
    fun unselect() {
        Logger.i(TAG, "[unselect] name:$name")
        tvName.textSize = unselectedTextSize
        tvName.setTextColor(context.resources.getColor(R.color.white_50_transparent))
    }

    companion object {
        private const val TAG = "GiftPanelTabView"
    }


}
