package event

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/** The playing chapter switched to the quality [item]; [needReplaceUrl] when its path is asked again. */
class QualityChangeEvent(val needReplaceUrl: Boolean, val item: QualityEffectItem?)
