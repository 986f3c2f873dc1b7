package dalsanex.ixrovik.mediaplayer.simplenew.core;

/**
 * The part of the player's controller that outside triggers (a headset pulled out ...) use: pausing, with the
 * reason it was paused for (2: the audio became noisy).
 */
public interface SimplePlayerController {
    void pause(int reason);
}
