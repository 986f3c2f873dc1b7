package dalsanex.ixrovik.lib.hippy.ui.widget.pag

/**
 * The SVIP nameplate's PAG animations. [prefix] starts the file name of each; no prefix starts
 * another, so the files of one type can be told from the others.
 */
enum class PagType(val prefix: String) {
    NP_CLAIM_PAG("claim"),
    NP_CLAIM_MEDAL_PAG("medal"),
    NP_ENTER_PAG("enter"),
    NP_DAILY_PAG("daily"),
}
