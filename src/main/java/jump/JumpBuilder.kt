package jump

/** The page-type jump under the name the novel channel imports. */
typealias JumpBuilder = router.ActionRouter
