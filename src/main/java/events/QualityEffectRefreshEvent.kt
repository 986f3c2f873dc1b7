package events

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/** The listener signed in from the sound panel to use [item]: the panel's lists are asked again. */
class QualityEffectRefreshEvent(val item: QualityEffectItem?)
