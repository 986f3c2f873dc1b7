package com.lordaren.rif.widget.listener

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Feeds a view's touches to a [GestureListener]; the view's own click handling goes on as before.
 */
object GestureBinder {
    @SuppressLint("ClickableViewAccessibility")
    fun bind(view: View, listener: GestureListener) {
        val detector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean = listener.onDoubleTap(e)
        })
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            false
        }
    }
}
