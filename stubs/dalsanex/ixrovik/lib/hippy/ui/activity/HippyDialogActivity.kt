// Stand-in for the app's host of Hippy dialog pages, whose pages run on the Hippy engine (the
// maker's, not rebuilt): no Hippy page runs here. The code only asks whether the screen on top is
// this host (a Hippy dialog page is not interrupted by other dialogs or mode switches).
package dalsanex.ixrovik.lib.hippy.ui.activity

import androidx.appcompat.app.AppCompatActivity

open class HippyDialogActivity : AppCompatActivity()
