package dalsanex.ixrovik.listen.book.detail.svip

/** The publish-type rules under the name this package's files call them by. */
typealias PublishTypeUtil = dalsanex.ixrovik.commonlib.utils.PublishTypeHelper
