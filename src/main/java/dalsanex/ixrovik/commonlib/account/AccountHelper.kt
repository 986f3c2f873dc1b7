package dalsanex.ixrovik.commonlib.account

/** The signed-in account ([AccountManager]) under the name the live pages import. */
typealias AccountHelper = AccountManager
