package dalsanex.ixrovik.listen.book.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment;
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper;

/**
 * A listen-bar feed page that loads lazily: nothing loads when its view is made; each time it
 * comes to the user (resumed while not hidden, or shown by its host) it refreshes through
 * focusRefresh if its data has expired (FeedRefreshHelper, by page key). Its banner rolls only
 * while it is shown.
 */
public abstract class ListenBarRecommendNavigationFragmentByLazyV2<T> extends BaseSimpleRecyclerFragment<T> {

    /** The key under which the page's expiry is kept. */
    public abstract String getPageKey();

    /** Called on every resume while the page is shown. */
    public abstract void onResumePage();

    /** Reloads the page's data without a pull gesture. */
    public abstract void focusRefresh();

    public abstract void scrollToTopAndRefresh();

    public abstract void startRollBanner();

    public abstract void stopRollBanner();

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FeedRefreshHelper.markPageLoaded(getPageKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onResumePage();
            show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRollBanner();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        startRollBanner();
        if (FeedRefreshHelper.isExpired(getPageKey())) {
            focusRefresh();
        }
    }

    @Override
    public void hide() {
        super.hide();
        stopRollBanner();
    }
}
