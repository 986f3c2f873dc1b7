/*
 * Exposes remoteconfig.RemoteConfigUtils in this package under the name SwitchUtil.
 */
package k.a.p.b

typealias SwitchUtil = remoteconfig.RemoteConfigUtils
