package dalsanex.ixrovik.mediaplayer.base;

/**
 * Where an item that carries no play address gets one from: the path (a plain address, or JSON
 * with a url field), or null when there is none.
 */
public interface PlayPathSource {
    String getPlayPath(MusicItem<?> musicItem);
}
