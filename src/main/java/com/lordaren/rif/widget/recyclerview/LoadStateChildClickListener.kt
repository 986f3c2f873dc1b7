/*
 * Click listener for one entry of a child-view click map: runs the entry's callback, then reports
 * the click to EventCollector.
 */
package com.lordaren.rif.widget.recyclerview

import android.view.View
import com.tencent.qqlive.module.videoreport.collect.EventCollector

internal class LoadStateChildClickListener(
    private val entry: Map.Entry<Int, (view: View) -> Unit>
) : View.OnClickListener {
    override fun onClick(v: View) {
        entry.value.invoke(v)
        EventCollector.getInstance().onViewClicked(v)
    }

}
