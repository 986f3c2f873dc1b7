/*
 * Implements every PAGViewListener event as an empty method, so a subclass overrides only the
 * animation events it needs.
 */
package com.lordaren.rif.widget.listener

import org.libpag.PAGView

/** PAGViewListener whose events do nothing unless overridden. */
abstract class PAGAnimListenerAdapter : PAGView.PAGViewListener {
    override fun onAnimationStart(view: PAGView?) {}
    override fun onAnimationEnd(view: PAGView?) {}
    override fun onAnimationCancel(view: PAGView?) {}
    override fun onAnimationRepeat(view: PAGView?) {}
}
