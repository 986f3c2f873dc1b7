/*
 * Collects the view model's mixed list, handing each emission to MixedListCollector.
 */
package dalsanex.ixrovik.shortvideo2.fragment

internal suspend fun VideoFragment.observeMixedList() {
    viewModel.mixListFlow.collect(MixedListCollector(this))
}
