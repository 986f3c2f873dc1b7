package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The text links (scrolling one-line promotions) of a listen-bar page.
 */
class TextLinkResp : BaseModel() {
    var textLinks: MutableList<TextLink>? = null

    /** One text link: its text and where a tap leads. */
    class TextLink : BaseModel() {
        var text: String? = null
        var url: String? = null
    }
}
