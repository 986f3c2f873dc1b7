/*
 * Supplies a new empty mutable map from String keys to Long values each time it is invoked.
 */
package dalsanex.ixrovik.home.utils

object TimeMonitorTimeTagMapInitializer : () -> MutableMap<String, Long> {

    override fun invoke(): MutableMap<String, Long> {
        return mutableMapOf()
    }
}
