package wl

/** The app's router under the package part of the code imports. */
typealias RouterFacade = router.RouterFacade
