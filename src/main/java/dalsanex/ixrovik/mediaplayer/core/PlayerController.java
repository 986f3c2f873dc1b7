package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

import java.util.List;

/**
 * Controls the audio player of the playback service: its queue, the item playing and the transport.
 * Play states follow {@link dalsanex.ixrovik.mediaplayer.player.PlaybackState.State}: 1 idle, 2 loading, 3 playing,
 * 4 paused.
 */
public interface PlayerController extends SimplePlayerController {
    int STATE_IDLE = 1;
    int STATE_LOADING = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSE = 4;

    /**
     * Replaces the queue and starts playing the item at index.
     */
    void playList(List<? extends MusicItem<?>> list, int index);

    /**
     * Replaces the queue and points it at the item at index without playing it; {@link #resume()} plays it.
     */
    void setPlayList(List<? extends MusicItem<?>> list, int index);

    List<MusicItem<?>> getPlayList();

    /**
     * Replaces the queue's items (their play addresses fetched again, say) without touching what plays: the queue
     * keeps its position, and the item playing stays in it.
     */
    void updatePlayList(List<? extends MusicItem<?>> list);

    default List<MusicItem<?>> getMusicList() {
        return getPlayList();
    }

    MusicItem<?> getCurrentMusicItem();

    default MusicItem<?> getCurrentItem() {
        return getCurrentMusicItem();
    }

    default MusicItem<?> getCurrentMusic() {
        return getCurrentMusicItem();
    }

    /** The playing chapter, as the sound-effect code reads it. */
    default MusicItem<?> getCurrentChapter() {
        return getCurrentMusicItem();
    }

    default MusicItem<?> currentMusicItem() {
        return getCurrentMusicItem();
    }

    default MusicItem<?> playingItem() {
        return getCurrentMusicItem();
    }

    int getPlayState();

    boolean isPlaying();

    boolean isLoading();

    boolean isPaused();

    boolean isIdle();

    /**
     * Whether the player is moving on: playing, or loading to play.
     */
    default boolean isActive() {
        return isPlaying() || isLoading();
    }

    void pause();

    /**
     * Pauses what plays, else resumes.
     */
    default void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Moves playback on as a play button does: 1 plays (resumes the current item), 2 pauses.
     */
    void changePlayState(int state);

    void resume();

    /**
     * Resumes as {@link #resume()} does; the flag tells whether the user asked for it.
     */
    default void resume(boolean byUser) {
        resume();
    }

    /**
     * Resumes as {@link #resume()} does, as the old player page's seek bar calls it (1: after the user's seek).
     */
    default void resume(int reason) {
        resume();
    }

    /**
     * Plays item from positionMs on a player that went idle: the position is set for item and playback resumed.
     */
    default void playAt(long positionMs, MusicItem<?> item) {
        seekTo(positionMs, item);
        resume();
    }

    /**
     * Marks the last seek as the user's. The player keeps no such mark (nothing reads one).
     */
    default void setManualSeek(boolean manual) {
    }

    /**
     * Plays as {@link #resume()} does.
     */
    default void play() {
        resume();
    }

    /**
     * Moves playback on as {@link #changePlayState(int)} does.
     */
    default void play(int state) {
        changePlayState(state);
    }

    /**
     * Moves playback on as {@link #changePlayState(int)} does.
     */
    default void startPlay(int state) {
        changePlayState(state);
    }

    /**
     * Moves playback on as {@link #changePlayState(int)} does.
     */
    default void control(int state) {
        changePlayState(state);
    }

    /**
     * Moves playback on as {@link #changePlayState(int)} does.
     */
    default void controlPlayback(int state) {
        changePlayState(state);
    }

    void stop();

    /**
     * Stops as {@link #stop()} does; the flag tells whether the queue is to be kept for a later play.
     */
    default void stop(boolean keepQueue) {
        stop();
    }

    /**
     * Stops as {@link #stop(boolean)} does, before the current item is played again ({@code replay}).
     */
    default void stop(boolean keepQueue, boolean replay) {
        stop(keepQueue);
    }

    /**
     * Whether playback was stopped and nothing plays: the item is played anew by {@link #resume()}.
     */
    default boolean isStopped() {
        return isIdle();
    }

    void seek(long positionMs);

    default void seekTo(long positionMs) {
        seek(positionMs);
    }

    /**
     * Where (ms) item is to play from: at once when it is the item playing, else when it starts.
     */
    void seekTo(long positionMs, MusicItem<?> item);

    long getCurrentPosition();

    default long currentPosition() {
        return getCurrentPosition();
    }

    default long getPosition() {
        return getCurrentPosition();
    }

    long getDuration();

    /**
     * How far (ms) the current item is loaded.
     */
    long getBufferedPosition();

    /** The kind of playback: 1 audio chapters, the one kind the playback service plays. */
    default int getPlayType() {
        return 1;
    }

    /** The play state as {@link dalsanex.ixrovik.mediaplayer.player.PlaybackState}. */
    default dalsanex.ixrovik.mediaplayer.player.PlaybackState getPlaybackState() {
        int state = getPlayState();
        for (dalsanex.ixrovik.mediaplayer.player.PlaybackState.State s : dalsanex.ixrovik.mediaplayer.player.PlaybackState.State.values()) {
            if (s.getCode() == state) {
                return new dalsanex.ixrovik.mediaplayer.player.PlaybackState(s, null);
            }
        }
        return new dalsanex.ixrovik.mediaplayer.player.PlaybackState(dalsanex.ixrovik.mediaplayer.player.PlaybackState.State.STATE_IDLE, null);
    }

    void setSpeed(float speed);

    /** Plays at {@code speed}; with {@code save} it is also kept as the speed later plays start at ("play_speed"). */
    default void setPlaySpeed(float speed, boolean save) {
        setSpeed(speed);
        if (save) {
            dalsanex.ixrovik.baseutil.utils.KeyValueStore.getInstance().putFloat("play_speed", speed);
        }
    }

    float getSpeed();

    /**
     * A value of the player by name: "getCorrectSpeed" the speed it plays at; null for a name it doesn't know.
     */
    Object getValue(String name);

    void playNext();

    /**
     * Plays the next item as {@link #playNext()} does; the flag tells whether the current item ended by itself.
     */
    default void playNext(boolean auto) {
        playNext();
    }

    void playPrevious();

    /**
     * How the current item was started: 1 the previous chapter, 2 the next one, as the user asked; 0 otherwise.
     */
    default int getStartType() {
        return 0;
    }
}
