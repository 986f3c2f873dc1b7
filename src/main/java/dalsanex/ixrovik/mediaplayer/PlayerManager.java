package dalsanex.ixrovik.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import dalsanex.ixrovik.mediaplayer.exo.MediaPlayerService;

import dalsanex.ixrovik.listen.childrenradio.interceptor.ChildrenPathInterceptor;
import dalsanex.ixrovik.listen.childrenradio.interceptor.ChildrenRadioRefreshPageInterceptor;
import dalsanex.ixrovik.listen.childrenradio.interceptor.ChildrenRadioRefreshUrlInterceptor;
import dalsanex.ixrovik.listen.earning.utils.AudioBroadcastInterceptor;
import dalsanex.ixrovik.listen.mediaplayer.BookShelfShortNameInterceptor;
import dalsanex.ixrovik.listen.mediaplayer.DownloadOfflineInterceptor;
import dalsanex.ixrovik.listen.mediaplayer.UpdateUserVipInfoInterceptor;
import dalsanex.ixrovik.listen.musicradio.utils.MusicPlaySpeedSetInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the playback service and hands its controller to whoever asks; the controller is null until the service
 * is connected. Listeners are kept by their service key, so binding again under the same key replaces the listener.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    /** The one manager, as Kotlin callers read it ({@code PlayerManager.instance}). */
    public static final PlayerManager instance = INSTANCE;

    private final Map<String, RecommendListener> listeners = new LinkedHashMap<>();
    /**
     * The steps the playback service runs each item through before it plays, in order (see
     * {@link dalsanex.ixrovik.mediaplayer.core.PlayInterceptorChain}).
     */
    private final List<Object> interceptors = Collections.unmodifiableList(Arrays.asList(
            new BookShelfShortNameInterceptor(),
            new UpdateUserVipInfoInterceptor(),
            new MusicPlaySpeedSetInterceptor(),
            new ChildrenPathInterceptor(),
            new ChildrenRadioRefreshUrlInterceptor(),
            new ChildrenRadioRefreshPageInterceptor(),
            new DownloadOfflineInterceptor(),
            new AudioBroadcastInterceptor()));
    private PlayerController controller;
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binding = false;
            controller = (PlayerController) service;
            for (RecommendListener listener : new ArrayList<>(listeners.values())) {
                listener.onServiceConnected(controller);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            controller = null;
            for (RecommendListener listener : new ArrayList<>(listeners.values())) {
                listener.onServiceDisconnected();
            }
        }
    };

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public static PlayerManager instance() {
        return INSTANCE;
    }

    public PlayerController getController() {
        return controller;
    }

    /** The player of the audio ads between chapters; no ad service is in the app, so there is none. */
    public PlayerController getAdvertController() {
        return null;
    }

    public PlayerController getPlayerController() {
        return controller;
    }

    /** Where the playing item is: its position and duration in ms; null when nothing is bound. */
    public PlayingMedia getCurrentMedia() {
        PlayerController c = controller;
        if (c == null || c.getCurrentMusicItem() == null) {
            return null;
        }
        return new PlayingMedia(c.getCurrentPosition(), c.getDuration());
    }

    /** The playing item's position and duration (ms). */
    public static final class PlayingMedia {
        private final long position;
        private final long duration;

        PlayingMedia(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public long getPosition() {
            return position;
        }

        public long getDuration() {
            return duration;
        }
    }

    public PlayerController getPlayController() {
        return controller;
    }

    public PlayerController getPlayer() {
        return controller;
    }

    public PlayerController currentController() {
        return controller;
    }

    public List<Object> getInterceptors() {
        return interceptors;
    }

    public void bindService(Context context, RecommendListener listener) {
        if (listener != null) {
            listeners.put(listener.getServiceKey(), listener);
        }
        if (controller != null) {
            if (listener != null) {
                listener.onServiceConnected(controller);
            }
            return;
        }
        if (!binding) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            binding = app.bindService(new Intent(app, MediaPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Binds the playback service for a screen: the listener is told of the controller (at once when the service is
     * already connected) until {@link #unbindPlayer} drops it.
     */
    public void bindPlayer(Context context, final PlayerStateListener listener) {
        final String key = "player@" + System.identityHashCode(listener);
        bindService(context, new RecommendListener() {
            @Override
            public String getServiceKey() {
                return key;
            }

            @Override
            public void onServiceConnected(PlayerController controller) {
                listener.onPlayerConnected(controller);
            }

            @Override
            public void onServiceDisconnected() {
                listener.onPlayerDisconnected();
            }
        });
    }

    /** Binds the playback service for a view: the listener is told of the controller until {@link #unregister} drops it. */
    public void register(Context context, RecommendListener listener) {
        bindService(context, listener);
    }

    public void unregister(Context context, RecommendListener listener) {
        listeners.remove(listener.getServiceKey());
    }

    public void unbindPlayer(Context context, PlayerStateListener listener) {
        listeners.remove("player@" + System.identityHashCode(listener));
    }

    /**
     * Binds the playback service for a page: the listener is told of the controller (at once when the service is
     * already connected) until {@link #unbindListener} drops it.
     */
    public void bindListener(Context context, final Listener listener) {
        final String key = "listener@" + System.identityHashCode(listener);
        bindService(context, new RecommendListener() {
            @Override
            public String getServiceKey() {
                return key;
            }

            @Override
            public void onServiceConnected(PlayerController controller) {
                listener.onServiceConnected(controller);
            }

            @Override
            public void onServiceDisconnected() {
                listener.onServiceDisconnected();
            }
        });
    }

    public void unbindListener(Context context, Listener listener) {
        listeners.remove("listener@" + System.identityHashCode(listener));
    }

    /**
     * A page's listener of the playback service (see {@link #bindListener}).
     */
    public interface Listener {
        void onServiceConnected(PlayerController controller);

        void onServiceDisconnected();
    }

    /**
     * A screen's listener of the playback service (see {@link #bindPlayer}).
     */
    public interface PlayerStateListener {
        void onPlayerDisconnected();

        void onPlayerConnected(PlayerController conn);
    }

    /**
     * Told when the playback service connects or goes away.
     */
    public interface RecommendListener {
        String getServiceKey();

        void onServiceConnected(PlayerController controller);

        void onServiceDisconnected();
    }
}
