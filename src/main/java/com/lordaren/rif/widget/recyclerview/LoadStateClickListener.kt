/*
 * Click listener for a whole inflated state layout: it runs the given callback first, then reports
 * the click to EventCollector.
 */
package com.lordaren.rif.widget.recyclerview

import android.view.View
import android.view.ViewGroup
import com.tencent.qqlive.module.videoreport.collect.EventCollector

internal class LoadStateClickListener(group: ViewGroup, private val callback: (View) -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View) {
        callback.invoke(v)
        EventCollector.getInstance().onViewClicked(v)
    }

}
