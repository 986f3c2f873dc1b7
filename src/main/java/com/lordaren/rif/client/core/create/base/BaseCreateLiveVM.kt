/*
 * Base view model for the create screens. It owns the title and cover LiveData: outside code gets
 * read-only views, while subclasses get mutable aliases of the same objects. It also creates a
 * cache helper lazily, one per instance, and disposes its RxJava subscriptions when cleared.
 */
package com.lordaren.rif.client.core.create.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.client.core.create.home.model.SaveCreateInfoHelper
import io.reactivex.disposables.CompositeDisposable

abstract class BaseCreateLiveVM(application: Application) : AndroidViewModel(application) {
    private val compositeDisposable = CompositeDisposable()
    private val _titleLiveData = MutableLiveData<String>()
    private val _coverLiveData = MutableLiveData<String>()
    val coverLiveData: LiveData<String>
        get() = _coverLiveData
    /**
     * Returns the same object as coverLiveData, so a value posted here reaches that getter's
     * observers.
     */
    protected val mutableCoverLiveData: MutableLiveData<String>
        get() = _coverLiveData

    val titleLiveData: LiveData<String>
        get() = _titleLiveData

    protected val mutableTitleLiveData: MutableLiveData<String>
        get() = _titleLiveData
    /**
     * platformId lives only in this helper instance, while titles and covers go through persistent
     * storage shared by all helpers.
     */
    val saveCreateInfoHelper: SaveCreateInfoHelper by lazy {
        SaveCreateInfoHelper()
    }

    /**
     * 当前直播大平台
     */
    val livePlatformId: Int
        get() = saveCreateInfoHelper.platformId

    override fun onCleared() {
        super.onCleared()
        // Ends every subscription added to the composite; the composite accepts no new ones after
        // this.
        compositeDisposable.dispose()
    }
}
