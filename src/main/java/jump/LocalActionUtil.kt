package jump

/** The app's jump by page type under the name part of the code imports: the one object is [router.ActionRouter]. */
typealias LocalActionUtil = router.ActionRouter
