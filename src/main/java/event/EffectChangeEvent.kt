package event

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/** The sound effect [item] was turned on ([isEnabled]) or off for the playing chapter. */
class EffectChangeEvent(val isEnabled: Boolean, val item: QualityEffectItem?)
