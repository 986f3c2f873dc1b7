package dalsanex.ixrovik.commonlib.utils

import android.view.View
import com.tencent.qqlive.module.videoreport.collect.EventCollector

/** Sets [onClick] as the view's click listener; each click is also handed to the click report. */
fun View.clickTrack(onClick: (View) -> Unit) {
    setOnClickListener { view ->
        onClick(view)
        EventCollector.getInstance().onViewClicked(view)
    }
}
