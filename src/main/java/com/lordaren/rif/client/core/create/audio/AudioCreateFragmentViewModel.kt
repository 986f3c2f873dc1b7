/*
 * Keeps the audio create screen's cover and title filled from the local cache, and sends two fixed
 * start-page analytics events. Both load methods read the entries cached under live type 1 and
 * post them to the LiveData owned by the base class.
 */
package com.lordaren.rif.client.core.create.audio

import android.app.Application
import com.lordaren.rif.client.core.create.base.BaseCreateLiveVM
import com.lordaren.rif.service.statistics.builder.EventBuilder

class AudioCreateFragmentViewModel(application: Application) : BaseCreateLiveVM(application) {
    var coverUrl: String? = null

    fun loadCachedCoverUrl() {
        // The cache key becomes "CREATE_COVER_1", and the result is null when nothing was cached.
        val cachedCoverUrl = saveCreateInfoHelper.getCachedCoverUrl(1)
        // postValue can be called off the main thread; if two values are posted before the main
        // thread runs, observers see only the later one.
        mutableCoverLiveData.postValue(cachedCoverUrl)
    }

    fun loadCachedTitle() {
        val cachedTitle = saveCreateInfoHelper.getCachedTitle(1)
        mutableTitleLiveData.postValue(cachedTitle)
    }

    fun reportBroadcastNowClick() {
        EventBuilder
            .page("start_page")
            .module("broadcast_now")
            .element(null)
            .event("click")
            .build()
            .launch()
    }

    fun reportAllModuleExposure() {
        EventBuilder
            .page("start_page")
            .module("all_module")
            .element(null)
            .event("exposure")
            .build()
            .launch()
    }
}
