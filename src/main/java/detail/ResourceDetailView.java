package detail;

import android.view.View;

/**
 * The detail page of a book or program as its presenter sees it: it takes the loaded page data
 * (null when nothing could be had) and names the view its load states cover.
 */
public interface ResourceDetailView<D> {

    void onDataLoaded(D data);

    View getUIStateTargetView();
}
