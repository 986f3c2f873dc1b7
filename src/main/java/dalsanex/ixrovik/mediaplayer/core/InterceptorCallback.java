package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

/**
 * Handed to each play interceptor: it either hands the item on (proceed, onNext, onSuccess, complete all go on to
 * the next step) or stops playback with an error code and message.
 */
public interface InterceptorCallback {
    void proceed(MusicItem<?> item);

    void onNext(MusicItem<?> item);

    void onSuccess(MusicItem<?> item);

    void complete(MusicItem<?> item);

    void onError(int code, String msg);
}
