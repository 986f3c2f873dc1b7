/*
 * Plays a PagPM through a libpag PAGView. On start, the model's view is added to the anim
 * FrameLayout, given the model's file path and repeat count, registered with this placement as its
 * listener, and played. Of the listener callbacks, only onAnimationEnd acts. If hasNext is true,
 * it removes the view and calls finish. Otherwise it calls runNext. Stopping only logs, while
 * cancelAnimation stops the view and detaches it.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom

import android.view.View
import android.widget.FrameLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.PagPM
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.delegate.anim.placement.PlacementPriority
import com.lordaren.rif.business.delegate.anim.placement.PlacementType
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger
import org.libpag.PAGView

class PagPlacement(
    fragment: LiveRoomFragment, contentView: View
) : BasePlacement<PagPM>(fragment, contentView), PAGView.PAGViewListener {
    override val tag = "PagPlacement"

    @PlacementType
    override val type: Int
        get() = PlacementType.PAG

    @PlacementPriority
    override val priority: Int
        get() = PlacementPriority.PAG

    private val animLayout: FrameLayout? by lazy { findViewOf(R.id.rif_business_fragment_anim) }

    override fun onAnimationStart(pagView: PAGView?) {
    }

    override fun onAnimationEnd(pagView: PAGView?) {
        if (hasNext()) {
            currentModelOf()?.let {
                it.view?.let {
                    animLayout?.removeView(it)
                }
            }
            finish()
        } else
            runNext()
    }

    override fun onAnimationCancel(pagView: PAGView?) {
    }

    override fun onAnimationRepeat(pagView: PAGView?) {
    }

    override fun onCreate() {
        Logger.info(getLogTag(), "[onCreate]")
    }

    override fun cancelAnimation() {
        Logger.info(getLogTag(), "[onAnimCancel]")
        currentModelOf()?.let { it ->
            it.view?.let { view ->
                if (view.isPlaying)
                    view.stop()
                animLayout?.removeView(view)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(getLogTag(), "[onDestroy]")
    }

    override fun getLogTag(): String {
        return tag
    }

    /**
     * Logs only; unlike NativePlacement, nothing is cancelled here.
     */
    override fun onStop() {
        Logger.info(getLogTag(), "[onStop]")
    }

    override fun startAnimation() {
        // If the model or its view is null, nothing is added or played, and fail is not called.
        currentModelOf()?.let {
            it.view?.let { view ->
                animLayout?.addView(view)
                // Reads the model again through currentModelOf instead of using it, so a null
                // model gives a null path.
                view.path = currentModelOf()?.src
                // If there is no model, the repeat count falls back to -1.
                view.setRepeatCount(currentModelOf()?.repeat ?: -1)
                // The placement registers itself as a listener each time playback starts.
                view.addListener(this)
                view.play()
            }
        }
    }
}
