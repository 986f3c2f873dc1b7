/*
 * Makes router.ActionRouter reachable under this package's name for importers.
 */
package app.core.common.router

typealias ActionRouter = router.ActionRouter
