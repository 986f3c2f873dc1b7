/*
 * Adapts a Provider into a no-argument function that calls create() on every invocation.
 */
package com.lordaren.rif.widget.dialog.factory

internal class LazyGetter(
    private val provider: Provider
) : Function0<Any?> {
    override fun invoke(): Any? {
        return provider.create()
    }
}
