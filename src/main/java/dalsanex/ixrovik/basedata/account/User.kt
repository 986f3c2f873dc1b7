package dalsanex.ixrovik.basedata.account

/** The account's user under the package part of the code imports: the one class is [dalsanex.ixrovik.commonlib.account.User]. */
typealias User = dalsanex.ixrovik.commonlib.account.User
