/*
 * Makes router.ActionRouter available under the navigation package name.
 */
package navigation

typealias ActionRouter = router.ActionRouter
