/*
 * Holds the gift panel's current selections, a tab type and a gift id for both the main and
 * package views, in four lazily created LiveData streams exposed read-only. Setters use postValue,
 * so they can be called from any thread and observers receive values on the main thread.
 */
package com.lordaren.rif.business.viewmodel.gift.panel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.viewmodel.BaseViewModel

class GiftPanelViewModel (context: VMContext): BaseViewModel(context) {

    companion object {
        private const val TAG = "GiftPanelViewModel"
    }

    private val selectedTabTypeLiveData by lazy {
        MutableLiveData<Int>()
    }

    private val selectedGiftItemLiveData by lazy {
        MutableLiveData<Long>()
    }

    private val selectedGiftPkgTabTypeLiveData by lazy {
        MutableLiveData<Int>()
    }

    private val selectedGiftPkgItemLiveData by lazy {
        MutableLiveData<Long>()
    }

    val onGiftItemSelected: LiveData<Long>
        get() {
            return selectedGiftItemLiveData
        }

    val onGiftPkgItemSelected: LiveData<Long>
        get() {
            return selectedGiftPkgItemLiveData
        }

    val onPkgTabTypeSelected : LiveData<Int>
        get() {
            return selectedGiftPkgTabTypeLiveData
        }

    val onTabTypeSelected : LiveData<Int>
        get() {
            return selectedTabTypeLiveData
        }

    /**
     * A negative id such as -1 is dropped, so observers keep the previous selection.
     */
    fun selectedGiftItem(giftId: Long) {
        if (giftId >= 0) {
            selectedGiftItemLiveData.postValue(giftId)
        }
    }

    fun selectedGiftPkgItem(giftId: Long) {
        if (giftId >= 0) {
            selectedGiftPkgItemLiveData.postValue(giftId)
        }
    }

    fun selectedGiftPkgTabType(type : Int) {
        selectedGiftPkgTabTypeLiveData.postValue(type)
    }

    fun selectedTabType(type : Int) {
        selectedTabTypeLiveData.postValue(type)
    }

    /**
     * Reads the stored value directly; because postValue applies later, a call right after
     * selectedTabType may still return the old type, or null if none was set.
     */
    fun getSelectedTabType() : Int? {
        return selectedTabTypeLiveData.value
    }

}
