package dalsanex.ixrovik.commonlib.font

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate

/**
 * The inflater factory of a screen: views are made by the screen's AppCompat delegate (so the
 * AppCompat widgets stand in for the plain ones); the screen's name tells which screen it serves.
 */
class FontInflaterFactory(private val pageName: String, private val delegate: AppCompatDelegate) : LayoutInflater.Factory2 {

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
        delegate.createView(parent, name, context, attrs)

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
        onCreateView(null, name, context, attrs)
}
