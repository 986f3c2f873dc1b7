// Stand-in for the ad SDK's binder of a loaded native ad (an ad service, not rebuilt). The SDK
// hands one out with each ad it loads; the short-video ad rows call the ad's methods through it by
// name. With the ad stand-ins no ad is ever loaded, so none is handed out.
package adsdk

open class AdBinder(private val ad: Any?) {
    /** Calls the ad's public method [name] with [args]; null when the ad has no such method. */
    fun callMethod(name: String, vararg args: Any?): Any? {
        val target = ad ?: return null
        val method = target.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size }
            ?: return null
        return method.invoke(target, *args)
    }
}
