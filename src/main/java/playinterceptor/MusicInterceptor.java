package playinterceptor;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;

/**
 * A step run before an item plays. An interceptor overrides intercept, or bridge when it only needs the item;
 * by default intercept hands over to bridge, and bridge hands the item on unchanged.
 */
public interface MusicInterceptor {
    default <T> void intercept(MusicItem<T> item, InterceptorCallback callback) {
        bridge(item, callback);
    }

    default <T> void bridge(MusicItem<T> data, InterceptorCallback callback) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
