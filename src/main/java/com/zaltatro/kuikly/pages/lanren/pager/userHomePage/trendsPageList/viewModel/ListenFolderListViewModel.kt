package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.viewModel

import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.pageRepository
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.ListenFolderItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.ListenFolerListModel

/**
 * The listen folders of one user, paged by referId: each fetch asks for the page after the last
 * one and appends it.
 */
class ListenFolderListViewModel(page: BasePage, val userId: Long) {
    private val repository = page.pageRepository()

    /** The folders loaded so far. */
    val folders by observableList<ListenFolderItemModel>()

    /** The user's nickname, for the default folder's title. */
    var nickName by observable("")
        private set

    /** The referId of the next page; empty once the last page is loaded. */
    private var referId = ""
    private var loadedAny = false

    @JvmName("applyNickName")
    fun setNickName(name: String) {
        nickName = name
    }

    /** Whether another page can be fetched. */
    fun hasMore(): Boolean = !loadedAny || referId.isNotEmpty()

    /** Fetches the next page of folders and appends it. A failed request throws. */
    suspend fun fetchFolders() {
        val target = RequestTarget().apply {
            url = FOLDER_LIST_URL
            params["userId"] = userId
            params["pageSize"] = PAGE_SIZE
            if (referId.isNotEmpty()) params["referId"] = referId
        }
        val page = ListenFolerListModel.fromJson(repository.request(target).toString())
        page.folderItemList?.let { folders.addAll(it) }
        referId = page.referId
        loadedAny = true
    }

    companion object {
        const val FOLDER_LIST_URL = "/user/home/folders"
        const val PAGE_SIZE = 20
    }
}
