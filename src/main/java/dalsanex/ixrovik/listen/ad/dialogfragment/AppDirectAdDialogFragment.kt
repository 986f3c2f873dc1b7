package dalsanex.ixrovik.listen.ad.dialogfragment

/** The direct native-ad popup: the n-th chapter popup without its count-down. */
typealias AppDirectAdDialogFragment = AppNthDirectAdDialogFragment
