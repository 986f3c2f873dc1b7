package com.lordaren.rif.business.viewmodel.anim

/**
 * A slot of the room's animation layer that the view model hands to one transaction at a time.
 */
interface AnimPlacement {
    val type: Int
    val priority: Int

    fun cancel()
    fun onStop()
    fun onDestroy()

    companion object {
        /** Orders by priority, then type, so each placement keeps its own key in a sorted map. */
        fun comparator(): Comparator<AnimPlacement> =
            compareBy<AnimPlacement>({ it.priority }, { it.type })
    }
}
