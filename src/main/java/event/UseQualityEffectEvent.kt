package event

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/** The quality or effect [item] was used ([clickType] 1) or cancelled (0) on the playing chapter. */
class UseQualityEffectEvent(val clickType: Int, val item: QualityEffectItem?)
