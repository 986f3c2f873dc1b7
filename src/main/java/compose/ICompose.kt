package compose

import android.os.Bundle

/**
 * A piece of a screen's behaviour that its host (an activity or fragment) runs through a
 * [ComposeManager]: the host hands its lifecycle, its tab changes and named events to each compose
 * it holds. Every step is optional.
 */
interface ICompose {

    /** The name the compose is found by (see [ComposeManager.findCompose]). */
    fun getComposeName(): String

    /** Called once, when the compose is added to [composeManager]. */
    fun setComposeManager(composeManager: ComposeManager) {}

    fun onRegisterEvents(savedInstanceState: Bundle?) {}

    /** The host's views exist. */
    fun onViewReady(savedInstanceState: Bundle?) {}

    fun onStart() {}

    fun onResume() {}

    /** The host's page came to the user. */
    fun onShow() {}

    /** The app came back to the foreground with the host on top. */
    fun onForeground() {}

    /** The host switched to tab [index]. */
    fun onTabSelected(index: Int) {}

    /** The host's page left the user's sight. */
    fun onHidden() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {}

    /** A named event that the host or another compose sent. */
    fun onEvent(eventName: String, extra: Any?) {}
}

/** The key of a compose kind: the name its composes are registered under. */
interface ComposeKey<T : ICompose> {
    fun getName(): String
}
