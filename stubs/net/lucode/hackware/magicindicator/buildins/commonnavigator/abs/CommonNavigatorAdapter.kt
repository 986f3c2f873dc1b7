// Stand-in for MagicIndicator's CommonNavigatorAdapter: makes the title view of each tab and marks
// the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

abstract class CommonNavigatorAdapter {
    private var observer: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): View

    open fun onSelectChanged(titleView: View, index: Int, selected: Boolean) {}

    fun notifyDataSetChanged() {
        observer?.invoke()
    }

    fun setObserver(observer: (() -> Unit)?) {
        this.observer = observer
    }
}
