package dalsanex.ixrovik.mediaplayer.base;

/**
 * The extras of the playback service's intents.
 */
public final class PlayerExtras {
    /** The MusicItem that an intent is about (Serializable). */
    public static final String EXTRA_MUSIC_ITEM = "extra_music_item";

    private PlayerExtras() {
    }
}
