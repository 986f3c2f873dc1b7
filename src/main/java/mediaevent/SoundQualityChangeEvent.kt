package mediaevent

/** The sound quality of playback was changed. */
class SoundQualityChangeEvent
