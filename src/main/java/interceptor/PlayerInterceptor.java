package interceptor;

import java.util.List;

import dalsanex.ixrovik.dns.ResourceSimpleDomainInfo;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;

/**
 * Fills an item's play path before it plays (getMusicPlayPath) or before it is preloaded (preLoad); the callback
 * gets the item with its play url, or an error.
 */
public interface PlayerInterceptor {
    void preLoad(MusicItem<?> musicItem, InterceptorCallback callback);

    void getMusicPlayPath(MusicItem<?> musicItem, InterceptorCallback callback);

    List<ResourceSimpleDomainInfo> getDnsDomainList();
}
