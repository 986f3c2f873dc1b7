/*
 * Connects a MediaSessionCompat to the app's player. As the session callback it turns transport
 * controls, media buttons, custom actions and voice searches into PlayerController and
 * HicarPlayerProxy calls, and as a MediaSessionListener it sends metadata, play-mode, dialog and
 * TTS events back to the session's controller. One shared instance exists; attachSession must run
 * first to store the context and session and register the callback, and setPlayerProxy supplies
 * the proxy that plays, searches, favorites and loads queues. Play mode lives in PlayerSetting,
 * and media ids exchanged with the controller carry an IntentData as JSON after the first
 * underscore.
 */
package dalsanex.ixrovik.mediaplayer.mediasession.huawei;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

import dalsanex.ixrovik.hicarproxy.data.HicarItemData;
import dalsanex.ixrovik.hicarproxy.data.IntentData;
import dalsanex.ixrovik.hicarproxy.proxy.HicarPlayerProxy;
import dalsanex.ixrovik.hicarproxy.proxy.HicarSessionHelper;
import dalsanex.ixrovik.lib.aly.utils.NetworkUtils;
import dalsanex.ixrovik.mediaplayer.MediaPlayerManager;
import dalsanex.ixrovik.mediaplayer.PlayerSetting;
import dalsanex.ixrovik.mediaplayer.base.PlayerConstants;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import dalsanex.ixrovik.mediaplayer.exo.ExoPlayerController;
import dalsanex.ixrovik.mediaplayer.mediasession.MediaSessionListener;
import dalsanex.ixrovik.proxy.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.List;

import ixrovik.dalsanex.netwrapper.gson.GsonHelper;

public class HicarCallback extends MediaSessionCompat.Callback implements MediaSessionListener {
    private Context context;
    /**
     * Id passed to proxy.getMetadata by updateMetadata and getMetadata; it keeps this default
     * until onPlayFromMediaId replaces it with the played id or the request's parent id.
     */
    private String currentMediaId = "1_0";
    /**
     * Set by attachSession; the methods that check it do nothing while it is null.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Last paused state built by onPause and pushed to the session.
     */
    private PlaybackStateCompat playbackState;
    /**
     * Supplied by setPlayerProxy and reported by hasPlayer; play, favorite, queue, metadata and
     * continue-play work is skipped while it is null, and a search is answered with an error.
     */
    private HicarPlayerProxy proxy;
    /**
     * IntentData from the latest onPlayFromMediaId whose id held an underscore; an id without one
     * leaves the previous value in place, and that value is played again.
     */
    private IntentData intentData;

    // Switches between the two play modes and reports the new mode to HiCar
    private void changePlayMode(String action) {
        // Stored mode 1 becomes 2 and is reported as 3; stored mode 2 becomes 1 and is reported as
        // 1; any other stored mode is left alone and nothing is sent. The reply reuses the
        // incoming action name as the event name, with RESULT 0.
        if (this.mediaSession != null) {
            int rawPlayMode = PlayerSetting.getInstance().getPlayMode();
            if (rawPlayMode == 1) {
                PlayerSetting.Editor playerController = PlayerSetting.getInstance().edit();
                playerController.setPlayMode(2);
                playerController.apply();
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("hicar.media.bundle.RESULT", 0);
                resultBundle.putInt("hicar.media.bundle.PLAY_MODE", 3);
                mediaSession.sendSessionEvent(action, resultBundle);
            } else if (rawPlayMode == 2) {
                PlayerSetting.Editor player2 = PlayerSetting.getInstance().edit();
                player2.setPlayMode(1);
                player2.apply();
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("hicar.media.bundle.RESULT", 0);
                resultBundle.putInt("hicar.media.bundle.PLAY_MODE", 1);
                mediaSession.sendSessionEvent(action, resultBundle);
            }
        }
    }

    // Media ids are "<prefix>_<IntentData as JSON>"
    private void handleFavorite(String action, Bundle extras) {
        String mediaId1 = extras.getString("hicar.media.bundle.MEDIA_ID");
        // Only the text after the first underscore is parsed, so for "0_{...}" the JSON starts at
        // index 2; an id with no underscore changes nothing.
        int index1 = mediaId1.indexOf("_");
        if (index1 != -1) {
            IntentData intentData1 = (IntentData) new GsonHelper().fromJson(mediaId1.substring(index1 + 1), new TypeToken<IntentData>() {
            }.getType());
            // A null parse result leaves favorite state unchanged.
            if (intentData1 != null) {
                HicarPlayerProxy bVar = this.proxy;
                if (bVar != null) {
                    bVar.changeFavorite(intentData1);
                }
            }
        }
    }

    /**
     * Returns the one shared instance, which the nested holder creates the first time it is
     * touched.
     */
    public static HicarCallback getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the first element of the first non-empty array among the voice-search keys, tried in
     * this fixed order, or an empty string when none has one. Example: extras holding artist ["A"]
     * and genre ["B"] yield "A", because artist is checked before genre.
     */
    private String getSearchKeyword(Bundle extras) {
        String[] strings = extras.getStringArray("songName");
        if (strings != null && strings.length > 0) {
            return strings[0];
        }
        String[] voiceName = extras.getStringArray("voiceName");
        if (voiceName != null && voiceName.length > 0) {
            return voiceName[0];
        }
        String[] artist = extras.getStringArray("artist");
        if (artist != null && artist.length > 0) {
            return artist[0];
        }
        String[] albumName = extras.getStringArray("albumName");
        if (albumName != null && albumName.length > 0) {
            return albumName[0];
        }
        String[] programmeName = extras.getStringArray("programmeName");
        if (programmeName != null && programmeName.length > 0) {
            return programmeName[0];
        }
        String[] voiceLabel = extras.getStringArray("voiceLabel");
        if (voiceLabel != null && voiceLabel.length > 0) {
            return voiceLabel[0];
        }
        String[] voiceCategory = extras.getStringArray("voiceCategory");
        if (voiceCategory != null && voiceCategory.length > 0) {
            return voiceCategory[0];
        }
        String[] scene = extras.getStringArray("scene");
        if (scene != null && scene.length > 0) {
            return scene[0];
        }
        String[] genre = extras.getStringArray("genre");
        if (genre != null && genre.length > 0) {
            return genre[0];
        }
        String[] instrument = extras.getStringArray("instrument");
        if (instrument != null && instrument.length > 0) {
            return instrument[0];
        }
        String[] language = extras.getStringArray("language");
        if (language != null && language.length > 0) {
            return language[0];
        }
        String[] decade = extras.getStringArray("decade");
        if (decade != null && decade.length > 0) {
            return decade[0];
        }
        String[] mood = extras.getStringArray("mood");
        if (mood != null && mood.length > 0) {
            return mood[0];
        }
        String[] gender = extras.getStringArray("gender");
        if (gender != null && gender.length > 0) {
            return gender[0];
        }
        String[] billBoard = extras.getStringArray("billBoard");
        if (billBoard != null && billBoard.length > 0) {
            return billBoard[0];
        }
        String[] musicType = extras.getStringArray("musicType");
        if (musicType != null && musicType.length > 0) {
            return musicType[0];
        }
        String[] sequence = extras.getStringArray("sequence");
        // sequence is the last key tried, so when it is missing or empty the search ends with an
        // empty string.
        if (sequence == null || sequence.length <= 0) {
            return "";
        }
        return sequence[0];
    }

    /**
     * Answers only a first, non-repeated click on tab "2" or "3" made during initialization, by
     * asking the controller to refresh its queue with that tab id as PARENT_ID; every other click
     * is ignored.
     */
    private void handleClickTab(Bundle extras) {
        if (this.mediaSession != null) {
            String tabId = extras.getString("hicar.media.action.CLICK_TAB_ID");
            if (("2".equals(tabId) || "3".equals(tabId)) && !extras.getBoolean("hicar.media.action.CLICK_IS_RE_CLICK")) {
                boolean isInit = extras.getBoolean("hicar.media.action.CLICK_IS_INIT");
                if (isInit) {
                    Bundle queueBundle = new Bundle();
                    queueBundle.putInt("hicar.media.bundle.RESULT", 0);
                    queueBundle.putString("hicar.media.bundle.PARENT_ID", tabId);
                    this.mediaSession.sendSessionEvent("hicar.media.action.UPDATE_QUEUE", queueBundle);
                }
            }
        }
    }

    /**
     * Asks the controller to show the dialog with id dialog_wifi; the user's choice returns as a
     * DIALOG custom action, and handleDialogResult resumes playback only for the left button.
     */
    @Override
    public void showMobileDataDialog() {
        if (this.mediaSession != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putString("hicar.media.bundle.DIALOG_ID", "dialog_wifi");
            resultBundle.putInt("hicar.media.bundle.RESULT", 0);
            resultBundle.putString("hicar.media.bundle.DIALOG_TITLE", "消耗流量提醒");
            resultBundle.putString("hicar.media.bundle.DIALOG_CONTENT", "当前非 Wi-Fi 环境，继续播放会被运营商收取流量费用");
            resultBundle.putString("hicar.media.bundle.DIALOG_LEFT_BUTTON_TEXT", "继续播放");
            // The left button is the emphasized one and is the button handleDialogResult treats as
            // continue.
            resultBundle.putString("hicar.media.bundle.DIALOG_LEFT_BUTTON_TYPE", "emphasize");
            resultBundle.putString("hicar.media.bundle.DIALOG_RIGHT_BUTTON_TEXT", "取消");
            this.mediaSession.sendSessionEvent("hicar.media.action.DIALOG", resultBundle);
        }
    }

    /**
     * Pushes the proxy's metadata for currentMediaId only while the session is active, so an
     * inactive session keeps whatever metadata it had.
     */
    @Override
    public void updateMetadata() {
        if (this.proxy != null) {
            MediaSessionCompat mediaSessionCompat = this.mediaSession;
            if (mediaSessionCompat != null && mediaSessionCompat.isActive()) {
                this.mediaSession.setMetadata(this.proxy.getMetadata(this.currentMediaId));
            }
        }
    }

    /**
     * Reports the stored play mode with the same mapping changePlayMode uses: stored 1 is sent as
     * 1, any other value as 3.
     */
    @Override
    public void notifyPlayModeChanged() {
        if (this.proxy != null) {
            MediaSessionCompat mediaSessionCompat = this.mediaSession;
            if (mediaSessionCompat != null && mediaSessionCompat.isActive()) {
                int rawPlayMode = PlayerSetting.getInstance().getPlayMode();
                Bundle extras = new Bundle();
                extras.putInt("hicar.media.bundle.RESULT", 0);
                extras.putInt("hicar.media.bundle.PLAY_MODE", rawPlayMode != 1 ? 3 : 1);
                this.mediaSession.sendSessionEvent("hicar.media.action.PLAY_MODE_CHANGE", extras);
            }
        }
    }

    /**
     * The requested type is ignored; sendTtsRequest always sends TTS_TYPE 1.
     */
    @Override
    public void requestTts(int type) {
        sendTtsRequest();
    }

    /**
     * Returns null until a proxy has been set.
     */
    @Override
    public MediaMetadataCompat getMetadata() {
        HicarPlayerProxy bVar = this.proxy;
        if (bVar != null) {
            return bVar.getMetadata(this.currentMediaId);
        }
        return null;
    }

    public void handleDialogResult(Bundle extras) {
        // Both reads default to an empty string, so a missing key compares unequal instead of
        // failing.
        String dialogId = extras.getString("hicar.media.bundle.DIALOG_ID", "");
        if ("dialog_wifi".equals(dialogId)) {
            String clickType = extras.getString("hicar.media.bundle.CLICK_WHAT", "");
            char c = 65535;
            // c becomes 0 only when clickType equals "left"; any other click, the right button
            // included, keeps 65535 and nothing happens.
            if (clickType.hashCode() == 3317767 && clickType.equals("left")) {
                c = 0;
            }
            if (c == 0) {
                HicarPlayerProxy bVar = this.proxy;
                if (bVar != null) {
                    bVar.continuePlay();
                }
            }
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the callback.
     */
    private HicarCallback() {
    }

    /**
     * Must run before any event can be sent: stores the context used for broadcasts and network
     * checks, stores the session, publishes the current play mode in the session extras on API 21
     * and above, and registers this object as the session callback.
     */
    public void attachSession(Context context2, MediaSessionCompat session) {
        this.context = context2;
        this.mediaSession = session;
        int rawPlayMode = PlayerSetting.getInstance().getPlayMode();
        if (Build.VERSION.SDK_INT >= 21) {
            session.setExtras(HicarSessionHelper.createExtras(this.context, rawPlayMode));
        }
        session.setCallback(this);
    }

    /**
     * Lets callers check whether setPlayerProxy has supplied a proxy yet.
     */
    public boolean hasPlayer() {
        return this.proxy != null;
    }

    public void sendTtsRequest() {
        if (this.mediaSession != null) {
            Bundle extras = new Bundle();
            extras.putInt("hicar.media.bundle.RESULT", 0);
            extras.putInt("hicar.media.bundle.TTS_TYPE", 1);
            this.mediaSession.sendSessionEvent("hicar.media.action.TTS", extras);
        }
    }

    /**
     * Replaces any earlier proxy; passing null turns off the proxy-backed actions.
     */
    public void setPlayerProxy(HicarPlayerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver cb) {
        super.onCommand(command, extras, cb);
    }

    @Override
    @RequiresApi(api = 21)
    public void onCustomAction(String action, Bundle extras) {
        super.onCustomAction(action, extras);
        // Dispatches the controller's custom actions by name after the base class has seen them;
        // unknown actions are ignored.
        switch (action) {
            case "hicar.media.action.CLICK_TAB":
                handleClickTab(extras);
                break;
            case "hicar.media.action.PLAY_MODE_CHANGE":
                changePlayMode(action);
                break;
            case "hicar.media.action.DIALOG":
                handleDialogResult(extras);
                break;
            case "hicar.media.action.FAVORITE_STATE_CHANGE":
                handleFavorite(action, extras);
                break;
            case "hicar.media.action.LOAD_QUEUE": {
                // The queue request goes to HicarSessionHelper together with whether NetworkUtils
                // finds the device on Wi-Fi.
                boolean isWifi = NetworkUtils.isWifi(this.context);
                HicarPlayerProxy bVar = this.proxy;
                if (bVar != null) {
                    HicarSessionHelper.loadQueue(bVar, this.mediaSession, action, extras, isWifi);
                }
                break;
            }
            case "hicar.media.action.CHECK_PAYMENT":
                // A payment check is answered only with a TTS request event.
                sendTtsRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFastForward() {
        super.onFastForward();
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        KeyEvent event = (KeyEvent) mediaButtonIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        // Acts only on key-down events (action 0); a missing key event or any other action returns
        // false, so the event counts as unhandled. Key codes are the standard KeyEvent values: 79
        // headset hook, 126 play, 127 pause, 85 play/pause, 86 stop, 87 next, 88 previous.
        if (event == null || event.getAction() != 0) {
            return false;
        }
        int keyCode = event.getKeyCode();
        PlayerController iPlayer = MediaPlayerManager.getInstance().getPlayerController();
        // The headset hook always toggles, while play and pause toggle only when the player is not
        // already in the asked-for state, so repeated presses do not flip it back.
        if (keyCode == 79) {
            if (iPlayer != null) {
                iPlayer.playOrPause();
            }
            return true;
        } else if (keyCode == 126) {
            if (iPlayer != null && !iPlayer.isPlaying()) {
                iPlayer.playOrPause();
            }
            return true;
        } else if (keyCode == 127) {
            if (iPlayer != null && !iPlayer.isPaused()) {
                iPlayer.playOrPause();
            }
            return true;
        }
        switch (keyCode) {
            case 85:
                if (iPlayer != null) {
                    iPlayer.playOrPause();
                }
                break;
            case 86:
                // Stop is broadcast as PlayerConstants.ACTION_STOP through the context from
                // attachSession instead of being called on the player.
                Intent intent2 = new Intent(PlayerConstants.ACTION_STOP);
                this.context.sendBroadcast(intent2);
                break;
            case 87:
                if (iPlayer != null) {
                    iPlayer.next(false);
                }
                break;
            case 88:
                if (iPlayer != null) {
                    iPlayer.previous();
                }
                break;
        }
        // Every key-down returns true, including codes not listed here, so they are reported as
        // handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerController iPlayer = MediaPlayerManager.getInstance().getPlayerController();
        // Only a playing player is paused, and only then is a paused state published.
        if (iPlayer != null && iPlayer.isPlaying()) {
            iPlayer.pause(2);
            PlaybackStateCompat lastState = this.mediaSession.getController().getPlaybackState();
            long position = lastState.getPosition();
            // Example: position 10000 ms reported at elapsed time 5000 ms, now 7000 ms, speed 1.0
            // gives 10000 + 2000 = 12000 ms.
            if (lastState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                position += (long) ((SystemClock.elapsedRealtime() - lastState.getLastPositionUpdateTime()) * lastState.getPlaybackSpeed());
            }
            // Advances the last reported position by the time played since then. State 2 is
            // PlaybackStateCompat.STATE_PAUSED, at speed 1.0.
            this.playbackState = new PlaybackStateCompat.Builder().setState(2, position, 1.0f).build();
            // A failure to publish the state is printed and ignored, so the pause itself still
            // stands.
            try {
                this.mediaSession.setPlaybackState(this.playbackState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlay() {
        super.onPlay();
        PlayerController iPlayer = MediaPlayerManager.getInstance().getPlayerController();
        // Does nothing without a player or a loaded music item; an idle player is started through
        // startPlay, and a paused one is resumed by toggling.
        if (iPlayer != null && iPlayer.getMusicItem() != null) {
            if (iPlayer.isIdle()) {
                ((ExoPlayerController) iPlayer).startPlay();
            } else if (!iPlayer.isPlaying()) {
                iPlayer.playOrPause();
            }
        }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        super.onPlayFromMediaId(mediaId, extras);
        int index = mediaId.indexOf("_");
        if (index != -1) {
            this.intentData = (IntentData) new GsonHelper().fromJson(mediaId.substring(index + 1), new TypeToken<IntentData>() {
            }.getType());
        }
        IntentData intentData2 = this.intentData;
        if (intentData2 != null) {
            // An id with chapterId 0 becomes currentMediaId itself; otherwise the PARENT_ID extra
            // is used when present, and currentMediaId stays as it was when that extra is absent.
            if (intentData2.chapterId == 0) {
                this.currentMediaId = mediaId;
            } else if (extras.getString("hicar.media.bundle.PARENT_ID") != null) {
                this.currentMediaId = extras.getString("hicar.media.bundle.PARENT_ID");
            }
            HicarPlayerProxy bVar = this.proxy;
            if (bVar != null) {
                bVar.play(this.intentData);
            }
        }
    }

    @Override
    public void onPlayFromSearch(String query, final Bundle extras) {
        super.onPlayFromSearch(query, extras);
        // Handles only the fixed fromsearch query string; any other query does nothing beyond the
        // base class.
        if (query.equals("com.huawei.hicar.playmusic.fromsearch")) {
            final String requestId = extras.getString("requestId");
            String searchText = getSearchKeyword(extras);
            // An empty keyword or a missing proxy is answered at once with errorCode -2, the
            // request's requestId and empty songName, singer and mediaId.
            if (StringUtils.isEmpty(searchText) || this.proxy == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", -2);
                bundle.putString("requestId", requestId);
                bundle.putString("songName", "");
                bundle.putString("singer", "");
                bundle.putString("mediaId", "");
                this.mediaSession.sendSessionEvent("com.huawei.hicar.response.playfromsearch", bundle);
                return;
            }
            // The search finishes later, so the captured requestId is copied into whichever
            // response is sent.
            this.proxy.search(searchText).subscribe(new Consumer<List<HicarItemData>>() {
                @Override
                public void accept(List<HicarItemData> entities) throws Exception {
                    // Only the first hit is used, and its mediaId is "0_" plus its IntentData as
                    // JSON, the form onPlayFromMediaId and handleFavorite parse. An empty or null
                    // list sends no response.
                    if (entities != null && entities.size() > 0) {
                        HicarItemData entity = entities.get(0);
                        IntentData intentData = new IntentData.Builder().setResourceName(entity.resourceName).setId(entity.id).setEntityType(entity.entityType).build();
                        Bundle resultBundle = new Bundle();
                        resultBundle.putInt("errorCode", 0);
                        resultBundle.putString("requestId", requestId);
                        resultBundle.putString("songName", entity.resourceName);
                        resultBundle.putString("singer", entity.author);
                        resultBundle.putString("mediaId", "0_" + new GsonHelper().toJson(intentData));
                        HicarCallback.this.mediaSession.sendSessionEvent("com.huawei.hicar.response.playfromsearch", resultBundle);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A search error gets the same errorCode -2 reply as an empty keyword.
                    Bundle resultBundle = new Bundle();
                    resultBundle.putInt("errorCode", -2);
                    resultBundle.putString("requestId", requestId);
                    resultBundle.putString("songName", "");
                    resultBundle.putString("singer", "");
                    resultBundle.putString("mediaId", "");
                    HicarCallback.this.mediaSession.sendSessionEvent("com.huawei.hicar.response.playfromsearch", resultBundle);
                }
            });
        }
    }

    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        // Like onCommand and onFastForward, this override and the prepare, rewind, seek, rating,
        // queue-skip and stop overrides only call the base Callback.
        super.onPlayFromUri(uri, extras);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        super.onPrepareFromMediaId(mediaId, extras);
    }

    @Override
    public void onPrepareFromSearch(String query, Bundle extras) {
        super.onPrepareFromSearch(query, extras);
    }

    @Override
    public void onPrepareFromUri(Uri uri, Bundle extras) {
        super.onPrepareFromUri(uri, extras);
    }

    @Override
    public void onRewind() {
        super.onRewind();
    }

    @Override
    public void onSeekTo(long pos) {
        super.onSeekTo(pos);
    }

    @Override
    public void onSetRating(RatingCompat rating) {
        super.onSetRating(rating);
    }

    @Override
    public void onSkipToNext() {
        super.onSkipToNext();
        PlayerController iPlayer = MediaPlayerManager.getInstance().getPlayerController();
        if (iPlayer != null) {
            // Skip-next uses next(false), the same call the media-button next key makes.
            iPlayer.next(false);
        }
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        PlayerController iPlayer = MediaPlayerManager.getInstance().getPlayerController();
        if (iPlayer != null) {
            iPlayer.previous();
        }
    }

    @Override
    public void onSkipToQueueItem(long id) {
        super.onSkipToQueueItem(id);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds the instance so it is created once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final HicarCallback instance = new HicarCallback();
    }
}
