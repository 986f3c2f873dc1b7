package event

import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem

/**
 * The sound effect [item] was turned on ([isEnabled]) or off for the playing chapter;
 * [needReplaceUrl] when the chapter's path is asked again in it.
 */
class EffectChangeEvent(val isEnabled: Boolean, val needReplaceUrl: Boolean, val item: QualityEffectItem? = null)
