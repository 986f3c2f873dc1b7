/*
 * Makes router.ActionRouter available in this package as ActionRouter.
 */
package jump

typealias ActionRouter = router.ActionRouter
