package interceptor;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;

/**
 * A step run before an item plays; it hands the item on through the callback or stops it with an error.
 */
public interface PrePlayInterceptor {
    <T> void intercept(MusicItem<T> item, InterceptorCallback callback);
}
