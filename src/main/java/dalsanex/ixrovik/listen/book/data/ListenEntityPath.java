package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/**
 * Where a chapter plays from, as the server answers a path request for a quality and effect: the
 * address, the quality and effect it is in, its key and bitrate, whether the player's sound SDK
 * applies the effect (the address then holds the original audio) and the server's time.
 */
public class ListenEntityPath implements Serializable {
    private String path;
    private int quality;
    private int effect;
    private String ekey;
    private int bitrate;
    private boolean dependencyUsingSdk;
    private long serverTime;

    public String getPath() {
        return path;
    }

    public int getQuality() {
        return quality;
    }

    public int getEffect() {
        return effect;
    }

    public String getEkey() {
        return ekey;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean dependencyUsingSdk() {
        return dependencyUsingSdk;
    }

    public long getServerTime() {
        return serverTime;
    }
}
