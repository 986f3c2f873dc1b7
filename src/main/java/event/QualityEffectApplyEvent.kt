package event

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/** A quality or effect ([item]) is to be applied once the sound-quality panel has reloaded its rows. */
class QualityEffectApplyEvent(val item: QualityEffectItem?)
