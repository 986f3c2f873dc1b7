/*
 * Makes router.ActionRouter reachable under this package's name for importers.
 */
package actionrouter

typealias ActionRouter = router.ActionRouter
