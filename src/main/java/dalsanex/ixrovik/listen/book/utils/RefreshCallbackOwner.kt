package dalsanex.ixrovik.listen.book.utils

import android.view.View
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.common.widget.NewRightMultiTagsView

/**
 * The title and right-hand tags of a resource card when attribute tags are on: the title carries
 * its selling-point tags inline, the right side one or two attribute tags.
 */
object RefreshCallbackOwner {

    /**
     * Writes the name with its tags appended ("name · tag1 · tag2") and tells whether the tags
     * went into the title, so that their own row can hide. Immersive cards (style 3) keep the
     * plain name.
     */
    @JvmStatic
    fun setNameWithTags(
        nameView: TextView,
        name: String?,
        tags: List<BookAlbumEntityInfo.AttractTagInfo>?,
        style: Int
    ): Boolean {
        val names = tags.orEmpty().mapNotNull { it.name?.takeIf(String::isNotEmpty) }
        if (style == 3 || names.isEmpty()) {
            nameView.text = name
            return false
        }
        nameView.text = (listOf(name.orEmpty()) + names).joinToString(" · ")
        return true
    }

    /** One attribute tag shows alone; two or more show their first two in the two-tag view. */
    @JvmStatic
    fun setRightTags(
        single: TextView,
        multi: NewRightMultiTagsView,
        tags: List<BookAlbumEntityInfo.TagInfo>?,
        sizeStyle: NewRightMultiTagsView.SizeStyle
    ) {
        val names = tags.orEmpty().mapNotNull { it.name?.takeIf(String::isNotEmpty) }
        when {
            names.isEmpty() -> {
                single.visibility = View.GONE
                multi.visibility = View.GONE
            }
            names.size == 1 -> {
                multi.visibility = View.GONE
                single.visibility = View.VISIBLE
                single.text = names[0]
            }
            else -> {
                single.visibility = View.GONE
                multi.visibility = View.VISIBLE
                multi.applySizeStyle(sizeStyle)
                multi.setTag1Text(names[0])
                multi.setTag2Text(names[1])
            }
        }
    }
}
