package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context

/** The tab row of the listen bar's and the mine page's tabbed cards. */
class ListenBarNavigator(context: Context?) : FixFocusCommonNavigator(context)
