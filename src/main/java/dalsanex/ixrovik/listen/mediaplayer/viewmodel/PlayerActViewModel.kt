package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel

/** Holds the player page's running loads, so a new connection of the service can drop the old ones. */
class PlayerActViewModel : BaseDisposableViewModel()
