/*
 * Collects list updates, handing each one to UpdateCollector until the coroutine ends.
 */
package dalsanex.ixrovik.shortvideo2.fragment

internal suspend fun VideoFragment.observeUpdates() {
    viewModel.mixListUpdateFlow.collect(UpdateCollector(this))
}
