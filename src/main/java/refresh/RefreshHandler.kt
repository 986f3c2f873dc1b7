package refresh

import dalsanex.ixrovik.widget.refreshview.PtrHandler

/** The pull-to-refresh callback under the name some pages import. */
typealias RefreshHandler = PtrHandler
