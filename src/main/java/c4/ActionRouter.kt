/*
 * Makes router.ActionRouter reachable under this package's name for importers.
 */
package c4

typealias ActionRouter = router.ActionRouter
