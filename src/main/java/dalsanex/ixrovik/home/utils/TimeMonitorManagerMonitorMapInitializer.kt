/*
 * Supplies a new empty mutable map from Int keys to Any values each time it is invoked.
 */
package dalsanex.ixrovik.home.utils

object TimeMonitorManagerMonitorMapInitializer : () -> MutableMap<Int, Any> {

    override fun invoke(): MutableMap<Int, Any> {
        return mutableMapOf()
    }
}
