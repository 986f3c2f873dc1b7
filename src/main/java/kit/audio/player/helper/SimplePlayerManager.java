package kit.audio.player.helper;

import dalsanex.ixrovik.mediaplayer.PlayerManager;
import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

/**
 * Hands the playback service's controller to code that only pauses it; null until the service is connected.
 */
public class SimplePlayerManager {
    private static final SimplePlayerManager INSTANCE = new SimplePlayerManager();

    public static SimplePlayerManager getInstance() {
        return INSTANCE;
    }

    public SimplePlayerController getController() {
        return PlayerManager.getInstance().getController();
    }
}
