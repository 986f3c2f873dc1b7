/*
 * Exposes convert.NumberUtils in package k.a under the name ParseUtil.
 */
package k.a

typealias ParseUtil = convert.NumberUtils
