package z3

/** The sign-in scene tracker under the package the purchase panels import. */
typealias LoginSceneTracker = scene.LoginSceneTracker
