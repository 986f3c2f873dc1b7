package event

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/** The playing chapter switched to the quality [item]. */
class QualityChangeEvent(val item: QualityEffectItem?)
