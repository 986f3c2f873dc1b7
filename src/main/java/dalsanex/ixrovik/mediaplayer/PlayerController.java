package dalsanex.ixrovik.mediaplayer;

/**
 * The app's player as a page that only stops it sees it: {@link #stop()} stops the bound player
 * ({@link PlayerManager#getPlayerController()}), if any.
 */
public final class PlayerController {
    private static final PlayerController INSTANCE = new PlayerController();

    private PlayerController() {
    }

    public static PlayerController instance() {
        return INSTANCE;
    }

    public void stop() {
        dalsanex.ixrovik.mediaplayer.core.PlayerController controller = PlayerManager.getInstance().getPlayerController();
        if (controller != null) {
            controller.stop();
        }
    }
}
