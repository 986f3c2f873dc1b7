package dalsanex.ixrovik.baseutil.utils

import android.view.View
import android.widget.TextView
import dalsanex.ixrovik.commonlib.basedata.TagItem

/** The label a cover shows for a resource's tags. */
object TagUtils {

    /** Shows the name of the last named tag on [bgRes], or hides the view when there is none. */
    @JvmStatic
    fun setTagView(view: TextView, tags: List<TagItem>?, bgRes: Int) {
        val tag = tags?.lastOrNull { !it.name.isNullOrEmpty() }
        if (tag == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.text = tag.name
        view.setBackgroundResource(bgRes)
    }
}
