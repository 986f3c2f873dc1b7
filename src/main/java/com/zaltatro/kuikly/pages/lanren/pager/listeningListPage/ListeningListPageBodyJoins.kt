package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

// The pieces of the page's list content under the names the content builders read.

/** The content shows once there is more than the header or the load succeeded. */
internal typealias ListeningListPageBodyVifCondition = ShouldShowContent
/** The recommended folders above the tabs show while there are any. */
internal typealias ListeningListPageBodyVifContentCondition = HasRecommendFolders
internal typealias ListeningListPageBodyVifContentElse = FoldersCondition
internal typealias ListeningListPageBodyVifTabs = TabsBuilder
internal val ListeningListPageBodyVifView = DividerBuilder
internal typealias ListeningListPageBodyPageListAttr = PageListAttrBuilder
internal typealias ListeningListPageBodyPageListRef = PageListRefHandler
internal typealias ListeningListPageBodyPageListEvent = PageListEventBuilder
internal typealias ListeningListPageBodyPageListData = PageListFoldersSource
internal val ListeningListPageBodyPageListItemViewAttr = FolderListContainerAttr
internal typealias ListeningListPageBodyPageListItemFoldersAttr = FolderItemAttr
internal typealias TabsAttr = TabsConfig
