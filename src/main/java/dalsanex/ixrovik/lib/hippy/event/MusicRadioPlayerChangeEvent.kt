package dalsanex.ixrovik.lib.hippy.event

/** The music radio player moved to the song [songMid]. */
class MusicRadioPlayerChangeEvent(val songMid: String?)
