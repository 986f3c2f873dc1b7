/*
 * Builds one NativePlacement over a frame that holds the anim layer, then starts two AnimWrappers
 * on it back to back, each logging its start and end into a shared list. The test ends each
 * model's animator by hand, which drives the hand-off between them. The asserts check that the
 * second wrapper waits while the first runs. They also check that once the first ends, the second
 * starts and its view replaces the first's in the layer.
 */
package com.lordaren.rif.business.delegate.anim

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.NativePM
import com.lordaren.rif.business.delegate.anim.placement.custom.NativePlacement
import com.lordaren.rif.business.delegate.anim.wrapper.AnimListener2
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapper
import com.lordaren.rif.framework.core.ui.ContextProvider
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An animation played on a busy placement waits, and starts when the running one ends. */
@RunWith(RobolectricTestRunner::class)
class NativePlacementQueueTest {

    @Test
    fun queuedAnimationStartsAfterTheRunningOneEnds() {
        val context = RuntimeEnvironment.getApplication()
        // The asserts read the model views out of this layer, so the placement is expected to add
        // them to the view with this id inside content.
        val layer = FrameLayout(context).apply { id = R.id.rif_business_fragment_anim }
        val content = FrameLayout(context).apply { addView(layer) }
        val fragment = object : LiveRoomFragment() {
            // This path never asks for the context provider; if it did, error() would fail the
            // test.
            override fun getContextProvider(): ContextProvider = error("not used")
        }
        val placement = NativePlacement(fragment, content)
        val events = ArrayList<String>()
        // Each model is one fresh view and a 1000 ms animator. The duration never matters, because
        // the test finishes animators with end() instead of letting time pass.
        fun model() = NativePM(listOf(View(context)), ValueAnimator.ofFloat(0f, 1f).setDuration(1000))
        // Both wrappers write to the one events list, so its order shows how their starts and ends
        // interleave.
        fun wrapper(name: String, pm: NativePM) = AnimWrapper(placement, pm).apply {
            addListener(object : AnimListener2() {
                override fun onAnimStart() { events += "$name start" }
                override fun onAnimEnd() { events += "$name end" }
            })
        }
        val firstPm = model()
        val secondPm = model()

        wrapper("first", firstPm).start()
        // The first wrapper is still running here, so the second only queues, and events holds
        // just the first start.
        wrapper("second", secondPm).start()
        assertEquals(listOf("first start"), events)
        assertSame(firstPm.views[0], layer.getChildAt(0))

        // ValueAnimator.end() fires its end callbacks before returning. The assert shows that the
        // first wrapper's end starts the queued second within that same call.
        firstPm.animator.end()
        assertEquals(listOf("first start", "first end", "second start"), events)
        // The count of 1 shows that the first model's view left the layer when the second's was
        // added.
        assertEquals(1, layer.childCount)
        assertSame(secondPm.views[0], layer.getChildAt(0))

        secondPm.animator.end()
        assertEquals("second end", events.last())
    }
}
