package dalsanex.ixrovik.listen.account.model

/** A row of the mine page's bought tab: [viewType] 0 a bought book, 1 the reading bought last. */
class MinePageBuyInfo {
    var viewType: Int = 0
    var bounhtBookItem: BoughtBookItem? = null
}
