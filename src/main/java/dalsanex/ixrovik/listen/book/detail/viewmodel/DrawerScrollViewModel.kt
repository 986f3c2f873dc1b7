/*
 * Holds the drawer's scroll position as observable LiveData, which lives as long as the ViewModel.
 */
package dalsanex.ixrovik.listen.book.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 内容: 节目详情页  抽屉 ViewModel
 */
class DrawerScrollViewModel : ViewModel() {
    val scrollPosition = MutableLiveData<Int>()
}
