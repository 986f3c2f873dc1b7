/*
 * Exposes router.ActionRouter in this package under the name ActionRouter.
 */
package k.a.j.v

typealias ActionRouter = router.ActionRouter
