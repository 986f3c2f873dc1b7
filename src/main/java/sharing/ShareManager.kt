package sharing

/** The share manager under the package the SVIP detail page imports. */
typealias ShareManager = share.ShareManager
